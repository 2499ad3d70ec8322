/*
 * Shows one takeout order by loading it from the id in the launching intent and filling its
 * labels, goods list, action buttons and map according to the order's status code. The load runs
 * in onCreate, again on every onResume, and again when the unpaid countdown ends. Each load
 * cancels the previous countdown and replaces the rider polling thread. For statuses "3" and "5",
 * the rider's latest tracked point is fetched and drawn next to a shop or customer marker. A
 * background thread posts a message every 30 seconds, and the main-thread handler repeats that
 * fetch. Phone buttons go through onCall, which may ask for permission first and then dial from
 * the permission callback.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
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
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.OrderDetailGoodsAdapter;
import com.ll.flymouse.conn.GetCartOrderSelectById;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.util.Constants;
import com.ll.flymouse.util.SimpleOnTrackListener;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the bound views marked isClick, as the device-location
 * listener, and as the route-search listener. Of the route callbacks, only the ride callback does
 * any work.
 */
public class TakeoutOrderDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, RouteSearch.OnRouteSearchListener {

    @BoundView(R.id.takeoutDetail_titleBar)
    private BaseTitleBar takeoutDetailTitleBar;
    @BoundView(R.id.takeoutOrder_detail_time_tv)
    private TextView takeoutOrderDetailTimeTv;
    @BoundView(isClick = true, value = R.id.orderDetail_more_ll)
    private LinearLayout orderDetailMoreLl;
    @BoundView(R.id.orderDetail_more_tv)
    private TextView orderDetailMoreTv;
    @BoundView(R.id.orderDetail_more_iv)
    private ImageView orderDetailMoreIv;
    @BoundView(R.id.orderDetail_shopname_tv)
    private TextView orderDetailShopnameTv;
    @BoundView(R.id.orderDetail_rv)
    private AppAdaptRecycler orderDetailRv;
    @BoundView(R.id.orderDetail_distribution_fee_tv)
    private TextView orderDetailDistributionFeeTv;
    @BoundView(R.id.orderDetail_subtotal_tv)
    private TextView orderDetailSubtotalTv;
    @BoundView({R.id.takeoutDetail_ordernum_tv})
    private TextView takeoutDetailOrdernumTv;
    @BoundView(isClick = true, value = {R.id.takeoutDetail_copy_ordernum_ll})
    private LinearLayout takeoutDetailCopyOrdernumLl;
    @BoundView({R.id.takeoutDetail_order_time_tv})
    private TextView takeoutDetailOrderTimeTv;
    @BoundView({R.id.takeoutDetail_paytype_tv})
    private TextView takeoutDetailPaytypeTv;
    @BoundView({R.id.takeoutDetail_orderType_tv})
    private TextView takeoutDetailOrderTypeTv;
    @BoundView({R.id.order_completed_ll})
    private LinearLayout orderCompletedLl;
    @BoundView({R.id.order_cancelled_ll})
    private LinearLayout orderCancelledLl;
    @BoundView(R.id.takeoutDetail_order_notes_tv)
    private TextView takeoutDetailOrderNotesTv;
    @BoundView(R.id.order_completed_type_tv)
    private TextView orderCompletedTypeTv;
    @BoundView(R.id.order_cancel_reason_tv)
    private TextView orderCancelReasonTv;
    @BoundView(R.id.orderDetail_other_ll)
    private LinearLayout orderDetailOtherLl;
    @BoundView(R.id.mapView)
    private MapView mapView;
    @BoundView(isClick = true, value = R.id.call_the_merchant_ll)
    private LinearLayout callTheMerchantLl;
    @BoundView(isClick = true, value = R.id.to_pay_ll)
    private LinearLayout toPayLl;
    @BoundView(R.id.type_line_tv)
    private TextView typeLineTv;
    @BoundView(R.id.orderDetail_receiving_address_tv)
    private TextView orderDetailReceivingAddressTv;
    @BoundView(R.id.orderDetail_receiving_user_tv)
    private TextView orderDetailReceivingUserTv;

    @BoundView(isClick = true, value = R.id.cancelled_call_the_merchant_ll)
    private LinearLayout cancelledCallTheMerchantLl;
    @BoundView(isClick = true, value = R.id.top_call_the_merchant_ll)
    private LinearLayout topCallTheMerchantLl;
    @BoundView(isClick = true, value = R.id.apply_for_after_sales_ll)
    private LinearLayout applyForAfterSalesLl;
    @BoundView(isClick = true, value = R.id.call_the_rider_ll)
    private LinearLayout callTheRiderLl;
    @BoundView(R.id.orderDetail_other_btn_ll)
    private LinearLayout orderDetailOtherBtnLl;
    @BoundView(isClick = true, value = R.id.cancel_order_ll)
    private LinearLayout cancelOrderLl;
    @BoundView(R.id.order_no_pay_tip_ll)
    private LinearLayout orderNoPayTipLl;
    @BoundView(R.id.orderDetail_tuiPrice_ll)
    private LinearLayout orderDetailTuiPriceLl;
    @BoundView(R.id.orderDetail_tuiPrice_tv)
    private TextView orderDetailTuiPriceTv;

    /**
     * Holds the full goods list of the last load. It is refilled in place on each load, so the
     * adapter can keep holding it while the list is expanded.
     */
    private List<ShopGoodsItem> cartItems = new ArrayList<>();
    /**
     * Holds the collapsed view of the goods: the first three items when there are more than three,
     * otherwise all of them.
     */
    private List<ShopGoodsItem> list = new ArrayList<>();
    private OrderDetailGoodsAdapter adapter;
    /**
     * Holds the last loaded order, which the polling handler reads to decide whether to refresh
     * the rider position. It stays null until the first load succeeds.
     */
    private GetCartOrderSelectById.Info detailInfo;

    /**
     * Is true while the adapter shows cartItems and false while it shows the collapsed list.
     */
    private boolean isOpen = false;

    /**
     * Is written as text by onLocationChanged from each successful device fix.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Holds the rider id of the last load. initLocation uses it as the terminal name it looks up.
     */
    private String riderId = "";
    /**
     * Holds the rider's phone number for the call-rider button. It is set both for in-progress
     * orders with a rider and for orders in the final branch.
     */
    private String qs_tel = "";
    private String businessPhone = "";
    /**
     * Holds the order number used by the copy button and passed to the payment screen.
     */
    private String cartOrderId = "";
    private String money = "";
    /**
     * Holds the order id from the launching intent. It is sent with every reload and passed to the
     * cancel and refund screens.
     */
    private String id = "";
    private MyThread myThread;
    /**
     * Holds the payment time left in milliseconds. It feeds the countdown and is passed on to the
     * payment screen.
     */
    private int overTime = 0;
    private String cartOrderStatus = "";

    private CountDownTimer countDownTimer;

    /**
     * Is one request object reused for every load. initData sets its id just before each execute,
     * and the callback below runs the whole screen update.
     */
    private GetCartOrderSelectById gettakeoutOrderDetail = new GetCartOrderSelectById(new AsyCallBack<GetCartOrderSelectById.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCartOrderSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // The order is kept so the polling handler can later read its status and coordinates.
            detailInfo = info;
            takeoutDetailOrdernumTv.setText(info.cartOrderId);
            takeoutDetailOrderTimeTv.setText(info.createTime);
            orderDetailSubtotalTv.setText(info.money);
            orderDetailDistributionFeeTv.setText("￥" + info.userFee);
            if (info.remarks.equals("")) {
                takeoutDetailOrderNotesTv.setText("未填写备注");
            } else {
                takeoutDetailOrderNotesTv.setText(info.remarks);
            }
            // The list is cleared and refilled rather than replaced, so a list object already
            // given to the adapter stays the same object.
            cartItems.clear();
            cartItems.addAll(info.list);

            orderDetailShopnameTv.setText(info.businessName);
            // The label counts info.number, while collapsing later in onClick counts
            // cartItems.size(). The two can differ if the server's count is not the number of list
            // entries.
            orderDetailMoreTv.setText("展开(共" + info.number + "件)");
            // The reload shows the collapsed list below, so the toggle starts collapsed again.
            isOpen = false;
            orderDetailMoreIv.setImageResource(R.mipmap.order_dowm_button);
            orderDetailReceivingAddressTv.setText(info.address);
            orderDetailReceivingUserTv.setText(info.name + "  " + info.tel);

            // The collapsed list is rebuilt. For example, five items show the first three with the
            // toggle visible; two items show both with the toggle hidden.
            list.clear();
            adapter.clear();
            if (cartItems.size() > 3) {
                orderDetailMoreLl.setVisibility(View.VISIBLE);
                list.add(cartItems.get(0));
                list.add(cartItems.get(1));
                list.add(cartItems.get(2));
            } else {
                orderDetailMoreLl.setVisibility(View.GONE);
                list.addAll(cartItems);
            }
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            cartOrderId = info.cartOrderId;
            money = info.money;

            businessPhone = info.businessPhone;
            cartOrderStatus = info.cartOrderStatus;

            // These are the defaults for every status. The final branch changes the refund row and
            // the after-sales button for codes "8" to "11".
            takeoutDetailPaytypeTv.setText("在线支付");
            orderDetailTuiPriceLl.setVisibility(View.GONE);
            applyForAfterSalesLl.setVisibility(View.VISIBLE);
            // The countdown of an earlier load stops here; only status "0" starts a new one.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Code "0" is the unpaid order. It shows the pay and cancel row and starts the
            // countdown from the server's remaining time.
            if (info.cartOrderStatus.equals("0")) {
                takeoutDetailOrderTypeTv.setText("等待支付");
                orderCancelledLl.setVisibility(View.GONE);
                orderCompletedLl.setVisibility(View.GONE);
                callTheRiderLl.setVisibility(View.GONE);
                orderNoPayTipLl.setVisibility(View.VISIBLE);
                orderDetailOtherLl.setVisibility(View.VISIBLE);
                orderDetailOtherBtnLl.setVisibility(View.VISIBLE);
                typeLineTv.setVisibility(View.VISIBLE);
                overTime = info.overTime;
                // The value is in milliseconds. For example, overTime 90000 starts the label at
                // "01:30"; zero or less starts no timer.
                daojishi(overTime);

            } else if (info.cartOrderStatus.equals("1") || info.cartOrderStatus.equals("3") || info.cartOrderStatus.equals("4") ||
                    info.cartOrderStatus.equals("5") || info.cartOrderStatus.equals("7") || info.cartOrderStatus.equals("12")) {
                orderCompletedLl.setVisibility(View.GONE);
                orderNoPayTipLl.setVisibility(View.GONE);
                orderDetailOtherLl.setVisibility(View.VISIBLE);
                orderDetailOtherBtnLl.setVisibility(View.GONE);
                typeLineTv.setVisibility(View.GONE);

                // The text is coloured in three spans. With estimate "12:30" the string is nine
                // characters long: characters 0 to 2 are grey, 2 to 7 are red, and 7 to 9 are
                // grey.
                String str = "预计" + info.estimate + "送达";
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_e83415)), 2, info.estimate.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), info.estimate.length() + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                takeoutOrderDetailTimeTv.setText(spannableString);

                // Without a rider id there is nothing to call and no track to poll, so no thread
                // is started.
                if (info.riderId.equals("")) {
                    callTheRiderLl.setVisibility(View.GONE);
                } else {
                    callTheRiderLl.setVisibility(View.VISIBLE);
                    riderId = info.riderId;
                    qs_tel = info.riderTel;
                    // The polling thread of an earlier load stops before a new one starts.
                    if (myThread != null) {
                        myThread.interrupt();
                    }
                    myThread = new MyThread();
                    myThread.start();
                }

                // Codes "1" and "7" are the only in-progress states that show the button row; they
                // offer cancel but not pay.
                if (info.cartOrderStatus.equals("1")) {
                    takeoutDetailOrderTypeTv.setText("等待商家接单");
                    orderDetailOtherBtnLl.setVisibility(View.VISIBLE);
                    typeLineTv.setVisibility(View.VISIBLE);

                    toPayLl.setVisibility(View.GONE);
                    cancelOrderLl.setVisibility(View.VISIBLE);

                } else if (info.cartOrderStatus.equals("3")) {
                    takeoutDetailOrderTypeTv.setText("骑手正在赶往商家");
                    // In code "3" the fixed marker is the shop, with the sj icon, beside the
                    // rider's live point. Code "5" below uses the customer's coordinates with the
                    // yh icon.
                    initLocation(info.shop_latitude, info.shop_longitude, R.mipmap.sj);
                } else if (info.cartOrderStatus.equals("4")) {
                    takeoutDetailOrderTypeTv.setText("骑手已到店");
                } else if (info.cartOrderStatus.equals("5")) {
                    takeoutDetailOrderTypeTv.setText("送货中");
                    initLocation(info.latitude, info.longitude, R.mipmap.yh);
                } else if (info.cartOrderStatus.equals("7")) {
                    takeoutDetailOrderTypeTv.setText("商家已接单");
                    orderDetailOtherBtnLl.setVisibility(View.VISIBLE);
                    typeLineTv.setVisibility(View.VISIBLE);

                    toPayLl.setVisibility(View.GONE);
                    cancelOrderLl.setVisibility(View.VISIBLE);

                } else if (info.cartOrderStatus.equals("12")) {
                    takeoutDetailOrderTypeTv.setText("商家已出餐");
                }

            } else if (info.cartOrderStatus.equals("2")) {
                orderCancelledLl.setVisibility(View.VISIBLE);
                orderCompletedLl.setVisibility(View.GONE);
                callTheRiderLl.setVisibility(View.GONE);
                orderNoPayTipLl.setVisibility(View.GONE);
                orderDetailOtherLl.setVisibility(View.GONE);
                if (!info.cancel.equals("")) {
                    orderCancelReasonTv.setText("取消原因：" + info.cancel);
                }
            } else {
                takeoutDetailOrderTypeTv.setText("");
                orderCompletedTypeTv.setText("订单已完成");
                orderCancelledLl.setVisibility(View.GONE);
                orderCompletedLl.setVisibility(View.VISIBLE);
                callTheRiderLl.setVisibility(View.VISIBLE);
                qs_tel = info.riderTel;
                orderNoPayTipLl.setVisibility(View.GONE);
                orderDetailOtherLl.setVisibility(View.GONE);
                orderDetailOtherBtnLl.setVisibility(View.GONE);
                typeLineTv.setVisibility(View.GONE);

                // The map is cleared first so markers from an earlier load do not pile up. The
                // second setMark leaves the camera on the customer.
                aMap.clear();
                setMark(R.mipmap.sj, info.shop_latitude, info.shop_longitude, "");
                setMark(R.mipmap.yh, info.latitude, info.longitude, "");

                orderDetailTuiPriceTv.setText("￥" + info.refundMoney);
                if (info.cartOrderStatus.equals("8")) {
                    orderCompletedTypeTv.setText("退款处理中");
                    orderDetailTuiPriceLl.setVisibility(View.VISIBLE);
                    applyForAfterSalesLl.setVisibility(View.GONE);
                } else if (info.cartOrderStatus.equals("9")) {
                    orderCompletedTypeTv.setText("已拒绝");
                    orderDetailTuiPriceLl.setVisibility(View.VISIBLE);
                    applyForAfterSalesLl.setVisibility(View.VISIBLE);
                } else if (info.cartOrderStatus.equals("10")) {
                    orderCompletedTypeTv.setText("退款成功");
                    orderDetailTuiPriceLl.setVisibility(View.VISIBLE);
                    applyForAfterSalesLl.setVisibility(View.GONE);
                } else if (info.cartOrderStatus.equals("11")) {
                    orderCompletedTypeTv.setText("平台已介入");
                    orderDetailTuiPriceLl.setVisibility(View.VISIBLE);
                    applyForAfterSalesLl.setVisibility(View.GONE);
                }

            }
        }
    });

    // 定位相关
    private LatLng currentLocation;
    private AMap aMap;
    private AMapTrackClient aMapTrackClient;//实时位置查询相关

    //路线算法
    private RouteSearch routeSearch;
    private RouteSearch.RideRouteQuery query;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_order_detail);
        id = getIntent().getStringExtra("id");
        // initView has to run before initData, because the load callback uses the adapter and aMap
        // that initView creates.
        initView(savedInstanceState);
        initData();
    }

    /**
     * Starts an asynchronous load of the current order. The screen is updated only in the success
     * callback above, so a failed load leaves the views as they were.
     */
    private void initData() {
        gettakeoutOrderDetail.id = id;
        gettakeoutOrderDetail.execute();
    }

    private void initView(Bundle savedInstanceState) {

        // The title bar's back button closes the screen, and its right icon opens customer
        // service.
        takeoutDetailTitleBar.setBottomLineVisibility(View.GONE);
        takeoutDetailTitleBar.setRightLayoutVisibility(View.VISIBLE);
        takeoutDetailTitleBar.setRightImageResource(R.mipmap.order_kefu, 33, 30);
        // 左边返回按钮点击事件
        takeoutDetailTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 右边客服按钮点击事件
        takeoutDetailTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVerifyActivity(MyCustomerServiceActivity.class);
            }
        });

        orderDetailRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderDetailGoodsAdapter(this);
        orderDetailRv.setAdapter(adapter);

        // The track client is configured once here. initLocation then uses it for every terminal
        // and latest-point query.
        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        aMapTrackClient.setInterval(1, 5);
        aMapTrackClient.setCacheSize(20);
        aMapTrackClient.setLocationMode(1);

        // The MapView must get onCreate with the saved state before init calls getMap on it.
        mapView.onCreate(savedInstanceState);

        init();

        routeSearch = new RouteSearch(this);//路线算法初始化
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        // The null checks make this run only once, even though the map and the location client
        // would be created again otherwise. The location listener then keeps delivering fixes to
        // onLocationChanged.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                //启动定位
                mlocationClient.startLocation();
            }
        }
    }

    /**
     * 用来复制文本内容到剪切板
     */
    public void setClipboard(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the text as a plain-text clip and confirms with a toast. An empty order number is
        // copied as an empty clip.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        UtilToast.show("复制成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderDetail_more_ll:
                // Switches between the two lists. Collapsing shows the first three items again;
                // expanding shows cartItems, and the label changes to the collapse text.
                if (isOpen) {
                    isOpen = false;
                    orderDetailMoreTv.setText("展开(共" + cartItems.size() + "件)");
                    orderDetailMoreIv.setImageResource(R.mipmap.order_dowm_button);
                    adapter.setList(list);
                } else {
                    isOpen = true;
                    orderDetailMoreTv.setText("收起");
                    orderDetailMoreIv.setImageResource(R.mipmap.order_up_button);
                    adapter.setList(cartItems);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.takeoutDetail_copy_ordernum_ll:
                // Copies the order number from the last load; before any load it is the empty
                // string.
                setClipboard(cartOrderId);
                break;
            case R.id.call_the_rider_ll:
                // Several buttons share this path. Merchant buttons dial businessPhone and the
                // rider button dials qs_tel, each taken from the last load.
                onCall(qs_tel);
                break;
            case R.id.call_the_merchant_ll:
            case R.id.top_call_the_merchant_ll:
            case R.id.cancelled_call_the_merchant_ll:
                onCall(businessPhone);
                break;
            case R.id.to_pay_ll:
                // The payment screen gets the price, the order number and the milliseconds left.
                // The countdown here keeps running, and the order is reloaded on return by
                // onResume.
                startActivity(new Intent(this, PayActivity.class).putExtra("price", money).putExtra("ordernum", cartOrderId).putExtra("millisecond", overTime).putExtra("inType", 2));
                break;
            case R.id.cancel_order_ll:
                startActivity(new Intent(this, CancellationReasonActivity.class).putExtra("id", id).putExtra("inType", 2));
                break;
            case R.id.apply_for_after_sales_ll:
                // cartItems is declared as an ArrayList, which is Serializable, so the cast holds.
                startActivity(new Intent(this, ApplyRefundActivity.class).putExtra("id", id).putExtra("list", (Serializable) cartItems));
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时
     */
    private void daojishi(int millisecond) {
        // A non-positive value creates no timer, so the label keeps whatever text it had.
        if (millisecond > 0) {
            // One buffer is shared by every tick and reset before each use.
            StringBuffer sb = new StringBuffer();
            countDownTimer = new CountDownTimer(millisecond, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Builds the remaining time as minutes and seconds. For example, 125400 ms
                    // gives 125 s, which is 2 min 5 s and shows "02:05". Minutes are not capped,
                    // so 6000 s shows "100:00".
                    long totalSceond = millisUntilFinished / 1000;
                    int minutes = (int) (totalSceond / 60);
                    int sceonds = (int) (totalSceond % 60);
                    String minutesStr;
                    String scendsStr;
                    if (minutes < 10) {
                        minutesStr = "0" + minutes;
                    } else minutesStr = minutes + "";

                    if (sceonds < 10) {
                        scendsStr = "0" + sceonds;
                    } else scendsStr = sceonds + "";
                    if (takeoutDetailOrderTimeTv != null) {
                        sb.setLength(0);
                        String time = sb.append(minutesStr).append(":").append(scendsStr).toString();
                        //剩余

                        String str = "剩余" + time;
                        SpannableString spannableString = new SpannableString(str);
                        // The two-character prefix is grey and the time after it is blue.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00aefe")), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        takeoutOrderDetailTimeTv.setText(spannableString);
                    }
                }

                @Override
                public void onFinish() {//倒计时结束
                    // When the time runs out, the order is reloaded so its new status from the
                    // server replaces the unpaid layout.
                    initData();
                }
            }.start();
        }
    }

    /**
     * 开始搜索
     */
    private void searchRoute(String lat1, String lng1, String lat2, String lng2) {
        // The coordinate strings are parsed as doubles, so text that is not a number throws
        // NumberFormatException. The result arrives asynchronously in onRideRouteSearched.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(Double.parseDouble(lat1), Double.parseDouble(lng1)),
                new LatLonPoint(Double.parseDouble(lat2), Double.parseDouble(lng2)));
        query = new RouteSearch.RideRouteQuery(fromAndTo);
        routeSearch.calculateRideRouteAsyn(query);//异步搜索
    }

    /**
     * This callback, the drive one below and the walk one further down are required by the
     * listener interface and do nothing.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * This code is sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    /**
     * 拨打电话
     */
    public void onCall(String companyPhone) {
        //兼容android6.0以上的权限动态授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, this path requests it; the number is dialed once the request
            // is answered, in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // The number is kept in callPhone until the permission answer arrives, because
                // requestPermissions returns right away.
                callPhone = companyPhone;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                callDirectly(companyPhone);
            }
        } else {
            callDirectly(companyPhone);

        }
    }

    /**
     * Holds the number waiting on the permission answer. A later onCall that also needs permission
     * overwrites it.
     */
    private String callPhone = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dial intent needs no permission, so the number is dialed whether it was granted or not.
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            callDirectly(callPhone);
        }
    }

    /**
     * 拨打电话
     */
    private void callDirectly(String companyPhone) {
        // 用intent打开拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // Builds a tel: URI for the dialer. It only opens the dial screen with the number filled
        // in; it does not place the call.
        Uri data = Uri.parse("tel:" + companyPhone);
        intent.setData(data);
        // When no app can handle the intent, the method returns without dialing and without any
        // message.
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Makes only the first successful fix place a marker and move the camera. Later fixes only
     * update the coordinate fields.
     */
    private boolean isFirst = true;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位失败（错误码非0，如定位服务关闭）时的0,0坐标不用，等下一次定位结果
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        // 设置当前地图显示为当前位置
        currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        latitude = "" + currentLocation.latitude;
        longitude = "" + currentLocation.longitude;
        if (isFirst) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(currentLocation);
            markerOption.draggable(true);//设置Marker可拖动
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.yh));
            aMap.addMarker(markerOption);
            // The camera is centred on the device at zoom level 18. Later setMark calls zoom to 15
            // around their own points.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18));
            isFirst = false;
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    //骑行线路算法回调
    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        Log.e("CF", "onDriveRouteSearched: " + rCode);
        // 规划失败（如没有网络）时没有结果，地图保持原样
        if (rCode != RouteSearch.CODE_SUCCESS || result == null) {
            return;
        }
        Log.e("骑行路线回调", result.toString());

        List<RidePath> ridePaths = result.getPaths();

        // This local list of route points hides the goods field named list.
        List<LatLng> list = new ArrayList<>();
        list.clear();
        // Joins the polyline points of every step of every path into one line. The distance and
        // duration logged come from the first path only.
        for (RidePath lines : ridePaths) {
            RidePath ridePath = result.getPaths().get(0);
            if (ridePath == null) {
                return;
            }
            float distance = ridePath.getDistance();
            Log.e("距离", ridePath.getDistance() + "米");
            Log.e("时间", ridePath.getDuration() + "");
            List<RideStep> allSteps = lines.getSteps();
            for (RideStep rs : allSteps) {
                List<LatLonPoint> polyline = rs.getPolyline();

                for (LatLonPoint ll : polyline) {
                    list.add(new LatLng(ll.getLatitude(), ll.getLongitude()));
                }
            }

        }
        // The map is cleared before drawing, which also removes any order markers.
        aMap.clear();
        aMap.addPolyline(new PolylineOptions().addAll(list).width(10).setUseTexture(true).geodesic(false).color(getResources().getColor(R.color.blue_0090fe)));

    }

    /**
     * Shows a fixed point with the given icon beside the rider's latest tracked point. It sets the
     * shared Constants.TERMINAL_NAME to riderId, then chains two asynchronous queries: terminal
     * lookup first, then latest point.
     */
    private void initLocation(String lat1, String lng1, int img) {

        // 设置一个终端名称
        Constants.TERMINAL_NAME = riderId;


        // 查询这个名称的终端是否存在
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(216534L, Constants.TERMINAL_NAME), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                // Only a successful query with a positive terminal id goes on to fetch the rider's
                // point. A zero id just logs and leaves the map as it is.
                if (queryTerminalResponse.isSuccess()) {
                    final long tid = queryTerminalResponse.getTid();
                    if (tid > 0) {
                        // 终端存在，查询实时位置

                        aMapTrackClient.queryLatestPoint(new LatestPointRequest(216534L, tid), new SimpleOnTrackListener() {
                            @Override
                            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                                if (latestPointResponse.isSuccess()) {
                                    Point point = latestPointResponse.getLatestPoint().getPoint();
                                    Log.e("查询实时位置成功，实时位置：", pointToString(point));

                                    // The map is cleared and redrawn with both markers. The camera
                                    // ends on the rider, because the rider marker is placed last.
                                    aMap.clear();
                                    setMark(img, lat1, lng1, "");
                                    setMark(R.mipmap.qs, point.getLat() + "", point.getLng() + "", "");

                                } else {
                                    appendLogText("查询实时位置失败，" + latestPointResponse.getErrorMsg());
                                }
                            }
                        });
                    } else {
                        appendLogText("终端不存在，请先使用轨迹上报示例页面创建终端和上报轨迹");
                    }
                } else {
                    appendLogText("终端查询失败，" + queryTerminalResponse.getErrorMsg());
                    // When the terminal query fails, only the fixed point is shown, without a
                    // rider marker.
                    aMap.clear();
                    setMark(img, lat1, lng1, "");
                }
            }
        });
    }

    /**
     * 打点
     */
    private void setMark(int iconRes, String lat, String lng, String msg) {
        // The strings are parsed as doubles, so text that is not a number throws here. Each call
        // also moves the camera, so the last marker placed decides the view.
        LatLng locationPoint = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        //定义Maker坐标点
        MarkerOptions markerOption = new MarkerOptions();
        //设置Marker的锚点位置
        markerOption.setFlat(true).anchor(0.5f, 0.5f).position(locationPoint);
        //自定义Marker图标
        markerOption.icon(BitmapDescriptorFactory.fromResource(iconRes));
        markerOption.title(msg);
        aMap.addMarker(markerOption);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, 15));
    }

    /**
     * point转为字符串描述
     */
    private String pointToString(Point point) {
        // Formats the point's timestamp in the device locale for the log line only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return "{" + "lat: " + point.getLat() + ", " + "lng: " + point.getLng() + ", " + "上传时间: " + sdf.format(new Date(point.getTime())) + ", " + "定位精度" + point.getAccuracy() + ", " + "其他属性参考文档...}";
    }

    /**
     * 输出日志
     */
    private void appendLogText(String text) {
        Log.e("logText", text + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
        // Reloads on every return to the screen, for example after paying or cancelling. Together
        // with onCreate, this means a fresh start loads the order twice.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        // Interrupting ends the polling loop, because sleep throws InterruptedException and run
        // then returns.
        if (myThread != null) {
            myThread.interrupt();
        }
        // The countdown would otherwise reload the order after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Stops device location updates and releases the client, so no further fixes reach
        // onLocationChanged.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    /**
     * Every 30 seconds, posts a message with what set to 1 to the handler. It keeps looping until
     * an interrupt lands during sleep, or is pending when the next sleep starts.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            // 注意在线程中不能访问UI,需要在Handler当中处理
            //重写run（）方法，每隔30秒获取一次位置
            while (true) {
                try {
                    Thread.sleep(30000);
                    Message message = new Message();
                    message.what = 1;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Is built during activity construction, so it is bound to the main thread's looper, and its
     * map calls run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {

            if (msg.what == 1) {
                // Only codes "3" and "5" refresh the rider position; for any other status the tick
                // is ignored.
                if (detailInfo.cartOrderStatus.equals("3")) {

                    initLocation(detailInfo.shop_latitude, detailInfo.shop_longitude, R.mipmap.sj);
                } else if (detailInfo.cartOrderStatus.equals("5")) {
                    initLocation(detailInfo.latitude, detailInfo.longitude, R.mipmap.yh);
                }
            }
            super.handleMessage(msg);
        }
    };

}
