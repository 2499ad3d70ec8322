/*
 * Builds the takeout home screen: a header with a banner carousel, a parent-category row, a paged
 * entrance menu and two featured-shop cards, above a paged, pull-to-refresh list of nearby shops.
 * Startup loads the header data and then checks the location permission. The first successful
 * location fix stores latitude and longitude and reloads the header and shop list from page 1. The
 * category list typeList is shared by the floating bar's adapter and by row 0 of the shop list. A
 * bar click, a picked address or the static takeoutF callback changes twoId or the coordinates and
 * reloads from page 1, while load-more advances page only below the server's total_page.
 */
package com.ll.flymouse.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easeui.utils.CornerTransform;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.ChooseIdentityActivity;
import com.ll.flymouse.activity.ClassifyShopListActivity;
import com.ll.flymouse.activity.MessageActivity;
import com.ll.flymouse.activity.SearchActivity;
import com.ll.flymouse.activity.SelectAddressActivity;
import com.ll.flymouse.activity.ShopInfoActivity;
import com.ll.flymouse.adapter.CategoryParentsAdapter;
import com.ll.flymouse.adapter.TakeOutAdapter;
import com.ll.flymouse.adapter.TakeoutSuspensionTypeAdapter;
import com.ll.flymouse.conn.GetBusinessSelectByLocation;
import com.ll.flymouse.conn.GetSelectHomePage;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.model.Banner;
import com.ll.flymouse.model.ModelHomeEntrance;
import com.ll.flymouse.model.SuspensionTypeItem;
import com.ll.flymouse.model.TakeOutHeaderInfo;
import com.ll.flymouse.model.TakeOutItem;
import com.ll.flymouse.model.TakeoutSuspensionInfo;
import com.ll.flymouse.view.IndicatorView;
import com.ll.flymouse.view.NetworkImageCircleHolderView;
import com.stx.xhb.pagemenulibrary.PageMenuLayout;
import com.stx.xhb.pagemenulibrary.holder.AbstractHolder;
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for the views bound with isClick = true, which all route to onClick
 * below, and as the listener the AMap location client reports fixes to.
 */
public class TakeOutFragment extends AppV4Fragment implements View.OnClickListener, AMapLocationListener{
    @BoundView(isClick = true, value = R.id.msg_ll)
    private LinearLayout msgLl;
    @BoundView(R.id.msg_iv)
    private ImageView msgIv;
    @BoundView(R.id.address_tv)
    private TextView addressTv;
    @BoundView(isClick = true, value = R.id.takeout_address_ll)
    private LinearLayout takeoutAddressLl;
    @BoundView(isClick = true, value = R.id.takeout_search_ll)
    private LinearLayout takeoutSearchLl;

    /**
     * Floating category bar over the list: a horizontal list bound to typeAdapter, shown or hidden
     * by the scroll listener in initListener.
     */
    @BoundView(R.id.item_takeout_type_rv)
    private AppAdaptRecycler itemTakeoutTypeRv;

    @BoundView(R.id.takeout_xr)
    private XRecyclerView takeoutXr;
    /**
     * Kept as a field because onScrolled reads findFirstVisibleItemPosition from it to decide
     * whether the floating bar shows.
     */
    private LinearLayoutManager layoutManager;
    private TakeOutAdapter adapter;
    /**
     * Rows of the shop list: after a type 0 result, index 0 is a TakeoutSuspensionInfo copy of the
     * categories and the rest are shop items appended page by page.
     */
    private List<AppRecyclerAdapter.Item> list = new ArrayList<>();

    //头部组件
    private ConvenientBanner takeoutBanner;
    private AppAdaptRecycler headerTypeRv;//父级分类

    private PageMenuLayout pagemenu;
    private IndicatorView takeoutEntranceIndicator;
    private LinearLayout dailySpecialLl;//每日特价（商家）
    private ImageView dailySpecialIv;
    private TextView dailySpecialTitleTv, dailySpecialPriceTv;

    private LinearLayout recommendedEveryDayLl;
    private ImageView recommendedEveryDayIv;
    private TextView recommendedEveryDayTitleTv, recommendedEveryDayPriceTv;

    private TakeoutSuspensionTypeAdapter typeAdapter;

    @BoundView(R.id.suspension_bar)
    private LinearLayout suspensionBar;

    /**
     * The same List object is handed to typeAdapter in initView, so it must be changed in place
     * and never reassigned; the copy inside row 0 of list must be updated separately.
     */
    private List<SuspensionTypeItem> typeList = new ArrayList<>();
    private CategoryParentsAdapter parentsAdapter;
    /**
     * An empty string means the header gave no featured shop, and the card's click listener then
     * does nothing.
     */
    private String tejiaBusinessId = "";//特价商家店铺id
    private String tuijianBusinessId = "";//每日推荐商家的id
    /**
     * Only element 0 is used, cast to TakeOutHeaderInfo; further elements are ignored.
     */
    private List<AppRecyclerAdapter.Item> topList = new ArrayList<>();
    /**
     * Replaced with a new callback every time onActivityCreated runs; chooiceType swaps in a new
     * category list, sets twoId and reloads page 1.
     */
    public static TakeoutF takeoutF;
    /**
     * Header request: fills the banner, parent categories, entrance menu and featured cards, and
     * seeds the category bar from the first response that arrives.
     */
    private GetSelectHomePage getSelectHomePage = new GetSelectHomePage(new AsyCallBack<GetSelectHomePage.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectHomePage.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            topList.clear();
            topList.addAll(info.list);
            // Categories are taken only while typeList is empty, so later header reloads keep the
            // isSelect flags set by bar clicks or by chooiceType.
            if(typeList.size()==0){
                typeList.clear();
                typeList.addAll(info.typeItemList);
                typeAdapter.setList(typeList);
                typeAdapter.notifyDataSetChanged();
                // 商家列表先到时，列表里的分类条也补上分类
                if(list.size()>0){
                    ((TakeoutSuspensionInfo) list.get(0)).list.addAll(typeList);
                    // Needed when the shop list answered first: its row 0 was built from a
                    // still-empty typeList, so the categories are added to that row here.
                    adapter.notifyDataSetChanged();
                }
            }

            // With an empty topList the header views keep whatever they showed before.
            if(topList.size()>0){
                TakeOutHeaderInfo takeOutHeaderInfo = (TakeOutHeaderInfo) topList.get(0);
                //轮播
                takeoutBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder<Banner> createHolder(View itemView) {
                        //返回自定Holder
                        return new NetworkImageCircleHolderView(getActivity(), itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        //返回布局文件
                        return R.layout.item_banner;
                    }
                }, takeOutHeaderInfo.list);
                // Parent categories come from the same header element as the banner pages.
                parentsAdapter.setList(takeOutHeaderInfo.parentsItemList);
                parentsAdapter.notifyDataSetChanged();
                //四大金刚（首页入口）
                pagemenu.setPageDatas(takeOutHeaderInfo.homeEntrances, new PageMenuViewHolderCreator() {
                    @Override
                    public AbstractHolder createHolder(View itemView) {
                        // One holder per entrance: initView scales the item layout and finds its
                        // views, bindView shows the name and icon and opens the category shop list
                        // for that entrance's twoId.
                        return new AbstractHolder<ModelHomeEntrance>(itemView) {
                            private ImageView entranceIconImageView;
                            private TextView entranceNameTextView;

                            @Override
                            protected void initView(View itemView) {
                                // Scaling runs before the child views are looked up, on the whole
                                // inflated item.
                                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) itemView);
                                entranceIconImageView = itemView.findViewById(R.id.entrance_image);
                                entranceNameTextView = itemView.findViewById(R.id.entrance_name);
                            }

                            @Override
                            public void bindView(RecyclerView.ViewHolder holder, ModelHomeEntrance data, int position) {
                                entranceNameTextView.setText(data.getTwoContent());
                                Glide.with(getActivity())
                                        .load(data.getImg())
                                        .apply(new RequestOptions())
                                        .into(entranceIconImageView);

                                // The listener is set again on every bind so it captures the data
                                // of the position being bound, not of a recycled earlier one.
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TakeOutFragment.this.startActivity(new Intent(getActivity(), ClassifyShopListActivity.class)
                                                .putExtra("color", "#ffffff")
                                                .putExtra("title", data.getTwoContent())
                                                .putExtra("twoId", data.getTwoId()));
                                    }
                                });
                            }
                        };
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_home_entrance;
                    }
                });
                //每日特价、推荐
                tejiaBusinessId = takeOutHeaderInfo.tejiaBusinessId;
                tuijianBusinessId = takeOutHeaderInfo.tuijianBusinessId;
                // The corner radius is 10dp in pixels; on a screen with density 3.0 that is
                // (int)(0.5 + 30.0) = 30 px.
                CornerTransform cornerTransform= new CornerTransform(getActivity(), dip2px(getActivity(),10));
                // An empty id means no featured shop, so the card's image and texts are left as
                // they were.
                if(!takeOutHeaderInfo.tejiaBusinessId.equals("")){
                    // The transform is shared with the recommended image, but setExceptCorner is
                    // only called in this branch. fitCenter comes before the corners, since each
                    // transform replaces the one set before it.
                    cornerTransform.setExceptCorner(false,false,false,false);
                    Glide.with(getActivity()).load(takeOutHeaderInfo.tejiaImg).skipMemoryCache(false)
                            .fitCenter()
                            .transform(cornerTransform)
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(dailySpecialIv);
                    dailySpecialTitleTv.setText(takeOutHeaderInfo.tejiaName);
                    dailySpecialPriceTv.setText("￥"+takeOutHeaderInfo.tejiaPrice);
                }
                // The recommended card follows the same pattern and reuses the corner transform
                // built above.
                if(!takeOutHeaderInfo.tuijianBusinessId.equals("")){
                    Glide.with(getActivity()).load(takeOutHeaderInfo.tuijianImg).skipMemoryCache(false)
                            .fitCenter()
                            .transform(cornerTransform)
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(recommendedEveryDayIv);
                    recommendedEveryDayTitleTv.setText(takeOutHeaderInfo.tuijianName);
                    recommendedEveryDayPriceTv.setText("￥"+takeOutHeaderInfo.tuijianPrice);
                }
            }
        }
    });
    //一级、二级分类id
    public String oneId = "0";
    /**
     * twoId changes on bar clicks and through takeoutF; oneId is only read in this class. Both are
     * copied into each shop request.
     */
    public String twoId = "0";
    //暂时为空
    public String content = "";
    //经度
    public String longitude = "";
    //纬度
    public String latitude = "";
    /**
     * Id of the address last picked, passed to the address picker so it can refer to the current
     * choice.
     */
    private String addressId = "";
    //页数
    public int page = 1;

    /**
     * Public list of every shop loaded since the last type 0 result, separate from the adapter
     * rows.
     */
    public List<TakeOutItem> takeOutItemList = new ArrayList<>();
    /**
     * Last successful shop response; onLoadMore reads its total_page, and while it is null every
     * load-more ends with the no-more-data toast.
     */
    private GetBusinessSelectByLocation.Info info;
    /**
     * Shop list request: type 0 means a first page that rebuilds the rows, type 1 a load-more page
     * that is appended, matching the type passed by initData.
     */
    private GetBusinessSelectByLocation getBusinessSelectByLocation = new GetBusinessSelectByLocation(new AsyCallBack<GetBusinessSelectByLocation.Info>() {
        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            takeoutXr.refreshComplete();
            takeoutXr.loadMoreComplete();
        }

        @Override
        public void onSuccess(String toast, int type, GetBusinessSelectByLocation.Info info) throws Exception {
            super.onSuccess(toast, type, TakeOutFragment.this.info);
            TakeOutFragment.this.info = info;
            // A type 0 result drops all rows and starts again with a fresh category row built from
            // the current typeList entries.
            if (type == 0) {
                takeOutItemList.clear();
                adapter.clear();
                list.clear();
                //增加分类
                TakeoutSuspensionInfo suspensionInfo = new TakeoutSuspensionInfo();
                suspensionInfo.list.clear();
                suspensionInfo.list.addAll(typeList);
                list.add(suspensionInfo);
            }
            // takeOutItemList collects shops across pages and is only cleared on a type 0 result;
            // the list rows already hold the earlier pages, so only this page is added to them.
            takeOutItemList.addAll(info.list);
            list.addAll(info.list);
            // The adapter is given the same list object each time and then told the whole data set
            // changed.
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            // A failed load-more gives back the page it advanced, so the next try asks for it again.
            if (type == 1) {
                page--;
            }
        }
    });

    /**
     * Request code matched in onRequestPermissionsResult to recognise the location request.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 111;

    @Override
    protected int layoutId() {
        return R.layout.fragment_takout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        getSelectHomePage.execute();
        checkLocationPermission();
        takeoutF = new TakeoutF() {
            @Override
            public void chooiceType(List<SuspensionTypeItem> typeList,String id) {
                TakeOutFragment.this.typeList.clear();
                TakeOutFragment.this.typeList.addAll(typeList);
                typeAdapter.notifyDataSetChanged();
                twoId = id;
                initData(true,0);
            }
        };
    }
    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating, e.g. 10dp at density 2.75
     * gives (int)(27.5 + 0.5) = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int)(0.5F + dpValue * context.getResources().getDisplayMetrics().density);
    }

    //---------------------------------------以下权限相关----------------------------
    public void checkLocationPermission(){
        // When not granted there are three paths: explain and ask when a rationale should show,
        // ask directly on the first try, otherwise point to the app settings. When granted,
        // location starts at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("为保证您正常地使用此功能，需要获取您的位置使用权限，请允许")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (!isRequested) {
                // 从未请求过该权限时也不显示说明，先弹出系统权限框；结果回到onRequestPermissionsResult
                isRequested = true;
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
            } else {
                // Reached when the permission is still denied, no rationale applies and this
                // fragment has already asked once, for example after a deny with "don't ask
                // again".
                new AlertDialog.Builder(getActivity())
                        .setMessage("未取得您的位置信息使用权限，此功能无法使用。请前往应用权限设置打开权限")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(),mCancelTip,Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HomeFragment.goToAppDetailSettingIntent(getActivity());
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }else{
            initLocation();
        }
    }
    /**
     * Toast shown when the user declines to open the app settings.
     */
    private static final String mCancelTip = "需在手机设置中打开飞鼠跑腿的位置信息权限。";
    /**
     * A plain field, so it starts false again for each new fragment instance.
     */
    private boolean isRequested = false;//是否已弹出过系统权限框
    //------------------------------------以下为定位相关---------------------------------
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mlocationClient;
    /**
     * Latest successful fix; later fixes overwrite it, but only the first one updates the screen
     * and the request.
     */
    private LatLng currentLocation;         // 当前的坐标位置
    /**
     * The client is created and configured once; later calls only start location again on the same
     * client, so the listener is never registered twice.
     */
    private void initLocation() {
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getActivity());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }
    /**
     * The request object is reused, so every query field is copied in on each call. Type 0 resets
     * page to 1 and reloads the header too; type 1 sends the page onLoadMore has already advanced.
     */
    private void initData(boolean isAutoRefresh,int type) {
        if(type==0){
            page = 1;
            getSelectHomePage.execute();
        }
        getBusinessSelectByLocation.oneId = oneId;
        getBusinessSelectByLocation.twoId = twoId;
        getBusinessSelectByLocation.latitude = latitude;
        getBusinessSelectByLocation.longitude = longitude;
        getBusinessSelectByLocation.content = content;
        getBusinessSelectByLocation.pageNo = page;
        getBusinessSelectByLocation.execute(isAutoRefresh, type);
    }

    /**
     * Builds the floating category bar and the shop list with its header and refresh/load-more
     * handling; it must run before initListener, which reads layoutManager.
     */
    private void initView() {

        //悬浮条
        typeAdapter = new TakeoutSuspensionTypeAdapter(getActivity());
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemTakeoutTypeRv.setLayoutManager(llm);
        itemTakeoutTypeRv.setAdapter(typeAdapter);
        typeAdapter.setList(typeList);
        typeAdapter.setOnItemClickListener(new TakeoutSuspensionTypeAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position) {
                // Single selection: the tapped index is flagged and every other category is
                // cleared.
                for(int index=0;index<typeList.size();index++){
                    if(index==position){
                        typeList.get(index).isSelect = true;
                    }else{
                        typeList.get(index).isSelect = false;
                    }
                }
                twoId = typeList.get(position).twoId;

                // Row 0 is updated at once so the bar inside the list matches the floating bar;
                // the type 0 reload rebuilds it from typeList anyway.
                if(list.size()>0){
                    TakeoutSuspensionInfo info = (TakeoutSuspensionInfo) list.get(0);
                    info.list.clear();
                    info.list.addAll(typeList);
                }
                initData(true,0);
            }
        });




        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        takeoutXr.setLayoutManager(layoutManager);
        takeoutXr.setPullRefreshEnabled(true);
        takeoutXr.setLoadingMoreEnabled(true);
        takeoutXr.setRefreshProgressStyle(22);
        takeoutXr.setLoadingMoreProgressStyle(7);
        // The adapter receives the fragment itself, not just a Context.
        adapter = new TakeOutAdapter(TakeOutFragment.this);
        takeoutXr.setAdapter(adapter);

        // The header is inflated and attached once here; the header request only fills its views.
        initHeader();
        takeoutXr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // Example: with total_page 3, page 2 becomes 3 and loads; at page 3 the toast
                // shows and both spinners are stopped by hand, since no request will call onEnd.
                if (info != null && page < info.total_page) {
                    page += 1;
                    initData(false, 1);
                } else {
                    UtilToast.show("暂无更多数据");
                    takeoutXr.refreshComplete();
                    takeoutXr.loadMoreComplete();
                }
            }
        });
    }

    //头部
    private void initHeader(){
        // Inflated without a parent, then scaled as a whole before its child views are looked up.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_takeout_header,null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        takeoutBanner = (ConvenientBanner)view.findViewById(R.id.takeout_banner);
        headerTypeRv = (AppAdaptRecycler) view.findViewById(R.id.takeout_classfiy_rv);
        pagemenu = (PageMenuLayout)view.findViewById(R.id.takeout_pagemenu);
        takeoutEntranceIndicator = (IndicatorView) view.findViewById(R.id.takeout_entrance_indicator);
        dailySpecialLl = (LinearLayout)view.findViewById(R.id.daily_special_ll);
        dailySpecialIv = (ImageView)view.findViewById(R.id.daily_special_iv);
        dailySpecialTitleTv = (TextView)view.findViewById(R.id.daily_special_title_tv);
        dailySpecialPriceTv = (TextView)view.findViewById(R.id.daily_special_price_tv);
        recommendedEveryDayLl = (LinearLayout)view.findViewById(R.id.recommended_every_day_ll);
        recommendedEveryDayIv = (ImageView)view.findViewById(R.id.recommended_every_day_iv);
        recommendedEveryDayTitleTv = (TextView)view.findViewById(R.id.recommended_every_day_title_tv);
        recommendedEveryDayPriceTv = (TextView)view.findViewById(R.id.recommended_every_day_price_tv);
        // Two drawables for the dots, with auto-turning every 3000 ms.
        takeoutBanner.setPageIndicator(new int[]{R.drawable.check_circle_no, R.drawable.check_circle})
                .setPointViewVisible(true)
                .startTurning(3000);
        takeoutBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        //父级分类适配器
        parentsAdapter = new CategoryParentsAdapter(getActivity());
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerTypeRv.setLayoutManager(llm);
        headerTypeRv.setAdapter(parentsAdapter);

        // The entrance indicator is fixed at two dots, and each page change of the entrance menu
        // moves it to that page's position.
        takeoutEntranceIndicator.setIndicatorCount(2);
        pagemenu.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                takeoutEntranceIndicator.setCurrentIndicator(position);
            }
        });

        // Both featured cards open the shop page only when the header gave a non-empty id for
        // them.
        dailySpecialLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tejiaBusinessId!=null && !tejiaBusinessId.equals("")){
                    startActivity(new Intent(getActivity(),ShopInfoActivity.class).putExtra("id",tejiaBusinessId));
                }
            }
        });
        recommendedEveryDayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tuijianBusinessId!=null && !tuijianBusinessId.equals("")){
                    startActivity(new Intent(getActivity(),ShopInfoActivity.class).putExtra("id",tuijianBusinessId));
                }
            }
        });
        takeoutXr.addHeaderView(view);
    }

    /**
     * Caches the first visible position so the bar's visibility is only set when that position
     * changes.
     */
    private int mCurrentPosition=0;
    private void initListener() {
        //是否需要悬浮分类提示栏变量初始化
        takeoutXr.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(mCurrentPosition!=layoutManager.findFirstVisibleItemPosition()){
                    mCurrentPosition = layoutManager.findFirstVisibleItemPosition();
                    // Positions 0 and 1 keep the floating bar hidden; from position 2 on it shows,
                    // so the bar appears once the list has scrolled that far.
                    if(mCurrentPosition<2){
                        suspensionBar.setVisibility(View.GONE);
                    }else if(mCurrentPosition>=2){
                        suspensionBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three views bound with isClick = true reach this switch.
        switch (v.getId()) {
            case R.id.msg_ll://消息
                startVerifyActivity(MessageActivity.class);
                break;
            case R.id.takeout_search_ll:
                startVerifyActivity(SearchActivity.class);
                break;
            case R.id.takeout_address_ll:
                // Without a saved user id the identity screen opens; otherwise the address picker
                // opens with request code 1001, handled in onActivityResult.
                if(BaseApplication.BasePreferences.readUID().equals("")){
                    startVerifyActivity(ChooseIdentityActivity.class);
                }else{
                    startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class)
                                    .putExtra("type", 0)
                                    .putExtra("shopId", "")
                            .putExtra("id",addressId)
                            ,1001);
                }

                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 定位失败（错误码非0，如定位服务关闭）时的0,0坐标和空地址不用，等下一次定位结果
        if (amapLocation.getErrorCode() != 0) {
            return;
        }
        // Coordinates come from the fix itself, before the first-fix check, so currentLocation
        // always holds the latest good position.
        currentLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

        if (isFirst) {
            isFirst = false;
            addressStr = amapLocation.getAddress();
            locationStr = amapLocation.getDescription();
            Log.e("打印经纬度",currentLocation.latitude+"-------"+currentLocation.longitude);

            Log.e("打印地址",amapLocation.getAddress()+"-------"
                    +amapLocation.getCity()+"--------"+amapLocation.getDistrict()+
                    "--------"+amapLocation.getDescription());
            addressTv.setText(locationStr);

            latitude = currentLocation.latitude + "";//纬度
            longitude = currentLocation.longitude + "";//经度
            // The GPS coordinates are saved to preferences; an address picked by hand in
            // onActivityResult is not saved there.
            BaseApplication.BasePreferences.saveLat(latitude);
            BaseApplication.BasePreferences.saveLng(longitude);
            initData(true, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_PERMISSION_LOCATION && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            initLocation();
        }else if(requestCode == REQUEST_PERMISSION_LOCATION && grantResults.length>0
                && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
            // 拒绝且不再询问：改为提示前往应用权限设置打开
            checkLocationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 权限在别处的系统权限框（如跑腿首页同时发起的请求）或应用设置里打开后，回到本页时开始定位
        if (mlocationClient == null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁时停止并释放定位，定位客户端不再回调本页面
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    /**
     * Description of the first fix, which is the text put in the address bar.
     */
    private String locationStr = "";
    private String addressStr  = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            AddressItem addressItem = (AddressItem) data.getSerializableExtra("addressData");
            addressId = addressItem.id;
            addressTv.setText(addressItem.address);
            latitude = addressItem.latitude + "";//纬度
            longitude  = addressItem.longitude + "";//经度
            initData(true,0);
        }
    }
    /**
     * Cleared by the first good location fix; after that only the address picker changes the
     * coordinates.
     */
    private boolean isFirst = true;

    /**
     * Callback type for takeoutF: chooiceType hands over the new category list and the chosen
     * twoId.
     */
    public interface TakeoutF{
        public void chooiceType(List<SuspensionTypeItem> list,String twoId);
    }
}
