/*
 * Runs the screen where a user confirms a same-city errand delivery order between a sender and a
 * recipient address and submits it for payment. Both addresses start from shared fields on
 * BaseApplication and can be replaced through an address picker, which rejects identical or
 * cross-city pairs. Whenever both addresses are set, addressEnd asks the server for the distance
 * and fee terms and starts an asynchronous riding-route search in parallel; the fee reply feeds
 * calculation, and the route reply redraws the map with the path and both endpoint markers. Goods
 * category and weight options load once at start, and submitting sends the computed total and fee
 * parts, then opens payment.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.track.AMapTrackClient;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetRunCategorySelect;
import com.ll.flymouse.conn.GetRunOrderInsert;
import com.ll.flymouse.conn.GetRunningMoney;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.model.PopGoodsType;
import com.ll.flymouse.model.RunWeightItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.GoodsPopwindow;
import com.ll.flymouse.view.PriceDetailsPopwindow;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Acts as its own click, location and route-search listener; of the four route callbacks only the
 * riding one does work, the bus, drive and walk ones are empty.
 */
public class SureOrderActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener, RouteSearch.OnRouteSearchListener {
    @BoundView(R.id.run_titleBar)
    private BaseTitleBar runTitleBar; //标题
    @BoundView(isClick = true,value = R.id.up_rl)
    private RelativeLayout upRl; //跳转发件
    @BoundView(R.id.up_address_tv)
    private TextView upAddressTv; //发件地址
    @BoundView(R.id.up_user_tv)
    private TextView upUserTv; //发件人

    @BoundView(isClick = true,value = R.id.down_rl)
    private RelativeLayout downRl;//跳转收件
    @BoundView(R.id.down_address_tv)
    private TextView downAddressTv; //收件地址
    @BoundView(R.id.down_user_tv)
    private TextView downUserTv;  //收件人

    @BoundView(R.id.run_mapview)
    private MapView mapview;

    /**
     * Holds only the recipient marker placed by setMark, so it can be removed before a new one is
     * added.
     */
    private Marker marker;

    @BoundView(isClick = true, value = R.id.weight_rl)
    private RelativeLayout weightRl;//物品重量
    @BoundView(R.id.weight_tv)
    private TextView weightTv; //重量

    @BoundView(isClick = true, value = R.id.remarks_rl)
    private RelativeLayout remarksRl;//备注
    @BoundView(R.id.remarks_tv)
    private TextView remarksTv;  //备注

    @BoundView(isClick = true, value = R.id.running_expenses_ll)
    private LinearLayout runningExpensesLl;//跑腿费
    @BoundView(R.id.running_expenses_iv)
    private ImageView runningExpensesIv; //跑腿费箭头
    @BoundView(isClick = true,value = R.id.place_an_order_tv)
    private TextView placeAnOrderTv;  //下单
    @BoundView(R.id.place_an_order_hint_tv)
    private TextView placeAnOrderHintTv; //下单提示
    @BoundView(R.id.distance_tv)
    private TextView distanceTv; //距离
    @BoundView(R.id.run_bottom)
    private LinearLayout runBottom; //底

    /**
     * Sent as the order type and used to pick which text views and marker icon the current data
     * goes to; 1 is the sender side, and no shown code assigns any other value.
     */
    private int chooiceType=1;//1标识选择发件2标识选择收件
    /**
     * Starts at 1 kg until the goods popup confirms another weight; compared against kgNumber in
     * calculation.
     */
    private int weight=1;//公斤
    /**
     * Base fee from the server; like the other fee fields it is an int, so every price here is a
     * whole amount.
     */
    private int money=0;//金额
    private int kgNumber=0;//首重
    private int unitMomey=0;//超出每公斤收费

    /**
     * Filled from the remarks screen result and sent with the order; empty when no remark was
     * entered.
     */
    private String remarks="";//备注
    /**
     * Distance string from the fee reply, shown with a km suffix and sent back unchanged on
     * submit.
     */
    private String kilometre="";//千米数
    private String kmMomey="";
    private String kmNumber="";
    /**
     * Goods category name chosen in the goods popup; empty until one is confirmed.
     */
    private String category="";

    /**
     * Runs after every address change through addressEnd; each reply overwrites all fee terms
     * before recalculating, so the total always uses the latest pair of addresses.
     */
    private GetRunningMoney getRunningMoney =new GetRunningMoney(new AsyCallBack<GetRunningMoney.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetRunningMoney.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            kilometre=info.number;
            money=info.money;
            kgNumber=info.kgNumber;
            unitMomey=info.kgMomey;
            kmNumber=info.kmNumber;

            kmMomey=info.kmMomey;
            distanceTv.setText(kilometre+"km");
            //计算总金额
            calculation();
        }
    });

    /**
     * On success the order id and server price go to the payment screen with a countdown of
     * 15*60*1000 = 900000 ms, and finish removes this screen so Back does not return to an already
     * placed order.
     */
    private GetRunOrderInsert getRunOrderInsert=new GetRunOrderInsert(new AsyCallBack<GetRunOrderInsert.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetRunOrderInsert.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            startActivity(new Intent(SureOrderActivity.this,PayActivity.class)
                    .putExtra("price",info.money)
                    .putExtra("ordernum", info.runOrderId)
                    .putExtra("inType",1)
                    .putExtra("millisecond",15*60*1000));
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    private List<PopGoodsType> typeList = new ArrayList<>();
    private List<RunWeightItem> list = new ArrayList<>();
    /**
     * Loaded once from initData; the goods row ignores taps until typeList has entries, so the
     * popup never opens with empty choices.
     */
    private GetRunCategorySelect getRunCategorySelect = new GetRunCategorySelect(new AsyCallBack<GetRunCategorySelect.Info>() {

        @Override
        public void onSuccess(String toast, int type, GetRunCategorySelect.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            typeList.clear();
            typeList.addAll(info.typeList);
            list.clear();
            list.addAll(info.list);
        }
    });


    /**
     * Mirrors whether the fee details popup is open; the arrow icon is switched together with it
     * so the two stay in step.
     */
    private boolean isSelectPop= false;//选择跑腿费弹窗

    private AMapTrackClient aMapTrackClient;
    private RouteSearch routeSearch;
    private RouteSearch.RideRouteQuery query;



    private AMapLocationClient mlocationClient;//定位
    private AMapLocationClientOption mLocationOption = null;

    private GoodsPopwindow goodsPopwindow;//选择物品
    private PriceDetailsPopwindow detailsPopwindow;//费用详情

    private AddressItem upAddressItem;//发件地址

    /**
     * Scratch slot for an address just returned by the picker, checked before it replaces the real
     * one; also used as the temporary in nowChooice.
     */
    private AddressItem otherAddressItem;//临时地址

    private AddressItem downAddressItem;//收件地址
    private LatLng currentLocation;
    private AMap aMap;
    /**
     * Total price from calculation, shown at the bottom and sent as the order money.
     */
    private int allPrice=0;
    /**
     * Only the over-weight part of the total, shown in the fee details and sent as kgMoney.
     */
    private int kgPrice=0;

    private boolean isRouteLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is fired before the layout is set; the location client started
        // later does not wait for its result.
        PermissionGen
                .with(SureOrderActivity.this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                .request();
        setContentView(R.layout.activity_sure_order);
        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        // The map view gets the saved state here, before initView, because init calls getMap on
        // it.
        mapview.onCreate(savedInstanceState);
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // These shared fields may be null, in which case the address texts stay empty and no fee
        // or route request is made until both are picked.
        upAddressItem= BaseApplication.upAddressItem;
        downAddressItem=BaseApplication.downAddressItem;
        initView();
        // Category loading runs alongside the fee request started by addressEnd; neither depends
        // on the other.
        initData();
        //获取添加不同地址的费用
        addressEnd();
    }

    private void initData() {
        getRunCategorySelect.execute();
    }

    private void initView() {
        runTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only filled when both addresses exist; otherwise the first successful location fix
        // writes its description into the sender text.
        if(upAddressItem!=null&& downAddressItem!=null) {
            upAddressTv.setText(upAddressItem.address);
            upUserTv.setText(upAddressItem.name + " " + upAddressItem.tel);
            downAddressTv.setText(downAddressItem.address);
            downUserTv.setText(downAddressItem.name + " " + downAddressItem.tel);
        }
        init();
    }
    private void init() {
        // The null check keeps init from creating a second map handle or location client if called
        // again.
        if (aMap == null) {
            aMap = mapview.getMap();
            initLocation();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Location results arrive in onLocationChanged; the client is stopped and released in
        // onDestroy.
        if(null==mlocationClient) { //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapview.onResume ()，重新绘制加载地图
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapview.onPause ()，暂停地图的绘制
        mapview.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapview.onSaveInstanceState (outState)，保存地图当前的状态
        mapview.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view and location client are released here so the location callback no longer
        // reaches a destroyed screen.
        super.onDestroy();
        //在activity执行onDestroy时执行mapview.onDestroy()，销毁地图
        mapview.onDestroy();
        //停止并销毁定位
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_rl://发件地址，结果回到请求 1001
                // Passes the current address id, or an empty string when none is set, so the
                // picker knows which entry is selected.
                startActivityForResult(new Intent(this, SelectAddressActivity.class).putExtra("type", 0).putExtra("shopId", "").putExtra("id", upAddressItem != null ? upAddressItem.id : ""), 1001);
                break;
            case R.id.down_rl://收件地址，结果回到请求 1002
                startActivityForResult(new Intent(this, SelectAddressActivity.class).putExtra("type", 0).putExtra("shopId", "").putExtra("id", downAddressItem != null ? downAddressItem.id : ""), 1002);
                break;
            case R.id.remarks_rl://备注
                startActivityForResult( new Intent(this,RemarksActivity.class).putExtra("type",0),1003);
                break;
            case R.id.weight_rl://物品
                // Returns rather than breaks, so taps before the category request finishes do
                // nothing.
                if(typeList.size()==0){
                    return;
                }
                // Built once and reused; confirming stores the category and weight, updates the
                // row text such as "X、3kg" and recalculates the total right away.
                if (goodsPopwindow == null) {
                    goodsPopwindow = new GoodsPopwindow(this,runBottom) {
                        @Override
                        protected void close() {
                            goodsPopwindow.dismiss();
                        }

                        @Override
                        protected void confirm(String msg,int num) {
                            category=msg;
                            weight=num;
                            weightTv.setTextColor(getResources().getColor(R.color.black32));
                            weightTv.setText(msg+"、"+num+"kg");
                            calculation();
                        }
                    };
                }
                // Data is passed on every open, so the popup starts from the weight currently held
                // here.
                goodsPopwindow.setData(typeList,list,weight);
                goodsPopwindow.showView(runBottom);
                break;
            case R.id.running_expenses_ll://跑腿费
                // Toggles the details popup: a second tap closes it and restores the down arrow,
                // while the popup's own close does the same reset through its callback.
                if (isSelectPop) {
                    isSelectPop = false;
                    runningExpensesIv.setImageResource(R.mipmap.k_xjt);
                    if (detailsPopwindow != null) {
                        detailsPopwindow.cancel();
                    }
                } else {
                    isSelectPop = true;
                    runningExpensesIv.setImageResource(R.mipmap.k_sjt);
                    //打开费用详情
                    showPriceDetail();
                }
                break;
            case R.id.place_an_order_tv:
                // Both addresses are required; all fields go out as strings, with money taken from
                // allPrice, kgMoney from kgPrice and runMoney from kmNumber as the server returned
                // it.
                if(upAddressItem!=null&& downAddressItem!=null) {
                    getRunOrderInsert.faAddressId = upAddressItem.id;
                    getRunOrderInsert.shouAddressId =downAddressItem.id;
                    getRunOrderInsert.freightWeight=weight+"";
                    getRunOrderInsert.money = allPrice+"";
                    getRunOrderInsert.remarks=remarks;
                    getRunOrderInsert.userId = BaseApplication.BasePreferences.readUID();
                    getRunOrderInsert.type =chooiceType+"";
                    getRunOrderInsert.kilometre=kilometre;
                    getRunOrderInsert.category=category;
                    getRunOrderInsert.kmMoney=kmMomey;
                    getRunOrderInsert.kgMoney=kgPrice+"";
                    getRunOrderInsert.runMoney=kmNumber;
                    getRunOrderInsert.execute();
                }else {
                    UtilToast.show("请选择地址");
                }
                break;
        }
    }

    private void showPriceDetail() {
        // Built lazily once; setData runs on every open so it shows the current km fields and the
        // latest kgPrice.
        if (detailsPopwindow == null) {
            detailsPopwindow = new PriceDetailsPopwindow(this,runBottom) {
                @Override
                protected void close() {
                    isSelectPop=false;
                    runningExpensesIv.setImageResource(R.mipmap.k_xjt);
                }

                @Override
                protected void rule() {
                    // Opens the pricing rule page in a web screen and resets the toggle state,
                    // since leaving the screen this way does not go through close.
                    Intent intent = new Intent(SureOrderActivity.this.context,BannerWebActivity.class);
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/rule.html");
                    intent.putExtra("title","计价规则");
                    startActivity(intent);

                    isSelectPop=false;
                    runningExpensesIv.setImageResource(R.mipmap.k_xjt);
                }
            };
        }
        detailsPopwindow.setData(kmNumber,kmMomey,kgPrice);
        detailsPopwindow.showView(runBottom);
    }


    //计算总金额
    private void calculation(){
        // Charges the base fee for the first kgNumber kilos and unitMomey for each extra kilo; for
        // example, money 10, kgNumber 3, unitMomey 2 and weight 5 gives cal 2, kgPrice 4 and
        // allPrice 14, while weight 3 gives allPrice 10 and kgPrice 0.
        allPrice=0;
        if(weight>kgNumber){
            int cal=weight-kgNumber;
            allPrice=money+unitMomey*cal;
            kgPrice=cal*unitMomey;
        }else {
            allPrice=money;
            kgPrice=0;
        }
        // The hint text becomes the red price once a total exists.
        placeAnOrderHintTv.setText("￥"+allPrice);
        placeAnOrderHintTv.setTextColor(getResources().getColor(R.color.red_ef3e3a));
        ScaleScreenHelperFactory.getInstance().loadViewSize(placeAnOrderHintTv,40);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001://选择发件地址
                // The result data is read only for RESULT_OK, so cancelling the picker leaves the
                // current address untouched.
                if(resultCode==RESULT_OK){
                    otherAddressItem=null;
                    otherAddressItem = (AddressItem) data.getSerializableExtra("addressData");
                    // Rejects a sender equal to the recipient, or in a different city; both checks
                    // are skipped while no recipient is set, and a rejected pick keeps the
                    // previous sender.
                    if(downAddressItem!=null&&downAddressItem.id.equals(otherAddressItem.id)){
                        UtilToast.show("收件地址和发件地址相同");
                        return;
                    }
                    if(downAddressItem!=null&&!downAddressItem.city.equals(otherAddressItem.city)){
                        UtilToast.show("仅支持同城配送");
                        return;
                    }
                    upAddressItem=otherAddressItem;
                    // With the default type 1 the sender rows show the sender; otherwise the views
                    // are swapped.
                    if(chooiceType==1){
                        upAddressTv.setText(upAddressItem.address);
                        upUserTv.setText(upAddressItem.name + " " + upAddressItem.tel);
                    }else {
                        downAddressTv.setText(upAddressItem.address);
                        downUserTv.setText(upAddressItem.name + " " + upAddressItem.tel);
                    }
                    // Refetches the fee and replans the route for the new pair; it does nothing if
                    // the other address is still missing.
                    addressEnd();
                }
                break;
            case 1002://选择收件地址
                if(resultCode==RESULT_OK){
                    otherAddressItem=null;
                    otherAddressItem = (AddressItem) data.getSerializableExtra("addressData");
                    // Same same-address and same-city checks as for the sender, mirrored against
                    // upAddressItem.
                    if(upAddressItem!=null&&upAddressItem.id.equals(otherAddressItem.id)){
                        UtilToast.show("收件地址和发件地址相同");
                        return;
                    }
                    if(upAddressItem!=null&&!upAddressItem.city.equals(otherAddressItem.city)){
                        UtilToast.show("仅支持同城配送");
                        return;
                    }
                    downAddressItem=otherAddressItem;
                    if(chooiceType==1){
                        downAddressTv.setText(downAddressItem.address);
                        downUserTv.setText(downAddressItem.name + " " + downAddressItem.tel);
                    }else {
                        upAddressTv.setText(downAddressItem.address);
                        upUserTv.setText(downAddressItem.name + " " + downAddressItem.tel);
                    }
                    addressEnd();
                }
                break;
            case 1003://备注
                if(resultCode==RESULT_OK){
                    // The remark text is shown in gray to set it apart from the placeholder.
                    remarks=data.getStringExtra("remarks");
                    remarksTv.setText(remarks);
                    remarksTv.setTextColor(getResources().getColor(R.color.gray32));
                }
                break;
        }
    }

    /**
     * Both branches swap the sender and recipient through otherAddressItem, and the temporary is
     * cleared afterwards so it does not keep an address.
     */
    private void nowChooice(){
        if(chooiceType==1){//交换前
           otherAddressItem=upAddressItem;
           upAddressItem=downAddressItem;
           downAddressItem=otherAddressItem;
        }else {//交换后
            otherAddressItem=downAddressItem;
            downAddressItem=upAddressItem;
            upAddressItem=otherAddressItem;
        }
        otherAddressItem=null;
    }

    //地址确定后获取费用并规划路线
    private void addressEnd(){
        // Both addresses are needed because the fee request and the route search each use both
        // ends.
        if(upAddressItem!=null&& downAddressItem!=null){
            Log.e("开始地址",upAddressItem.address);
            Log.e("结束地址",downAddressItem.address);
            getRunningMoney.faAddressId=upAddressItem.id;
            getRunningMoney.shouAddressId=downAddressItem.id;
            getRunningMoney.execute();
            //路线规划
            searchRoute();
        }
    }
    //地址都不为空进行路线规划
    private void searchRoute() {
        // Coordinates are stored as strings and parsed here; an empty or non-numeric value makes
        // Double.parseDouble throw NumberFormatException.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(Double.parseDouble(upAddressItem.latitude),Double.parseDouble(upAddressItem.longitude)),
                new LatLonPoint(Double.parseDouble(downAddressItem.latitude),Double.parseDouble(downAddressItem.longitude)));
        query = new RouteSearch.RideRouteQuery(fromAndTo);
        // The search is asynchronous; its result comes back in onRideRouteSearched, possibly after
        // the fee reply.
        routeSearch.calculateRideRouteAsyn(query);
    }

    private boolean isFirst = true;
    private String locationStr="";
    private String addressStr="";

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位失败（错误码非0，如定位服务关闭）时的0,0坐标不用，等下一次定位结果
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        currentLocation = new LatLng(aMapLocation.getLatitude(),
                aMapLocation.getLongitude());

        // Acts only on the first successful fix while an address is missing; isFirst then stays
        // false, so later fixes only refresh currentLocation.
        if((upAddressItem==null||downAddressItem==null)&&isFirst) {
            isFirst=false;
            // addressStr is set before loacationMarker because the marker title is read from it.
            addressStr = aMapLocation.getAddress();
            loacationMarker();
            locationStr=aMapLocation.getDescription();
            Log.e("打印经纬度",currentLocation.latitude+"-------"+currentLocation.longitude);
            Log.e("打印地址", aMapLocation.getAddress()+"-------"+aMapLocation.getCity()+"--------"+aMapLocation.getDistrict()+"--------"+aMapLocation.getDescription());
            if(chooiceType==1) {
                upAddressTv.setText(aMapLocation.getDescription());
            }else {
                downAddressTv.setText(aMapLocation.getDescription());
            }
        }
    }

    //加载当前位置的mark
    private void loacationMarker() {
        // The icon follows chooiceType, the sender icon for 1, and the camera centers on the fix
        // at zoom 18.
        if(chooiceType==1) {
            aMap.addMarker(new MarkerOptions()
                    .position(currentLocation)
                    .title(addressStr)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dw_qu))
                    .draggable(true));
        }else {
            aMap.addMarker(new MarkerOptions()
                    .position(currentLocation)
                    .title(addressStr)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dw_shou))
                    .draggable(true));
        }
        //改变当前可视区域的单位大小
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18));
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        // The log label says drive, but this is the riding route callback.
        Log.e("CF","onDriveRouteSearched: "+ rCode);
        // 规划失败（如网络错误、没有路线）时没有结果，地图保持原样
        if (rCode != RouteSearch.CODE_SUCCESS || result == null) {
            return;
        }
        Log.e("骑行路线回调", result.toString());

        // Collects the polyline points of every step of every returned path into one list in
        // order, so a single polyline covers the whole route.
        List<RidePath> ridePaths=result.getPaths();
        List<LatLng> pointList = new ArrayList<LatLng>();
        pointList.clear();
        for (RidePath i:ridePaths){
            // Each pass reads the first path only to log its distance and duration; if it is null
            // the method returns before drawing anything.
            final RidePath ridePath = result.getPaths().get(0);
            if (ridePath == null) {
                return;
            }
            ridePath.getDistance();
            Log.e("距离",ridePath.getDistance()+"米");
            Log.e("时间",ridePath.getDuration()+"");
            List<RideStep> steps=i.getSteps();
            for (RideStep ridestep:steps){
                List<LatLonPoint> list=ridestep.getPolyline();
                for(LatLonPoint l:list){
                    pointList.add(new LatLng(l.getLatitude(),l.getLongitude()));
                }
            }
        }
        // Clearing first removes the location marker and any earlier route, so repeated address
        // changes do not stack lines or markers.
        aMap.clear();
        isRouteLine=true;
        aMap.addPolyline(new PolylineOptions().
                addAll(pointList).width(10).setUseTexture(true).
                geodesic(false).color(getResources().getColor(R.color.blue_0090fe)));
        // The sender marker moves the camera to zoom 15 on the sender, then setMark moves it to
        // the recipient, so the final view centers on the recipient.
        userMarker();
        //收件
        setMark(R.mipmap.dw_shou,downAddressItem.latitude,downAddressItem.longitude,1);

    }

    //发件mark
    private void userMarker() {
        // Empty coordinate strings skip the marker and the camera move instead of failing in
        // parseDouble.
        if(!upAddressItem.latitude.equals("")&&!upAddressItem.longitude.equals("")){
            LatLng location=new LatLng(Double.parseDouble(upAddressItem.latitude),Double.parseDouble(upAddressItem.longitude));
            aMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dw_qu))
                    .anchor(0.5f, 0.5f));
            //改变当前可视区域的单位大小
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
        }
    }

    //普通mark
    private void setMark(int res, String latitude, String longitude,int type) {
        // Removing the previous marker keeps at most one marker tracked in the field; the same
        // empty-string guard as userMarker applies.
        if(null!=marker){
            marker.remove();
        }
        if(!latitude.equals("")&&!longitude.equals("")){
            LatLng location=new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
            marker= aMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromResource(res))
                    .anchor(0.5f, 0.5f));
            //改变当前可视区域的单位大小
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
        }
    }
    /**
     * Required by RouteSearch.OnRouteSearchListener; only riding searches are started here, so
     * nothing needs handling.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
}
