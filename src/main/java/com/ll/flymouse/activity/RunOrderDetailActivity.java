/*
 * Shows the details of one errand order whose id arrives in the "id" intent extra, and fills the
 * screen according to the order's status string. A fetch runs from onCreate and again on each
 * onResume. Its callback fills the text views and sets which buttons are shown. For statuses 3, 4
 * and 5 it marks the target address and asks the track service for the rider's latest point. For
 * status 6 it draws a riding route between the two addresses. A background thread ticks every 30
 * seconds, and on the main thread the handler repeats the rider lookup while the status is 3 or 5.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetRunOrderDelete;
import com.ll.flymouse.conn.GetRunOrderDetail;
import com.ll.flymouse.model.ImgIcon;
import com.ll.flymouse.util.Constants;
import com.ll.flymouse.util.SimpleOnTrackListener;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the listener for its own clicks, for device location fixes and for route search
 * results, so all map drawing happens in this class.
 */
public class RunOrderDetailActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, RouteSearch.OnRouteSearchListener {

    //轨迹服务 id
    private static final long TRACK_SERVICE_ID = 0L;

    @BoundView(R.id.runDetail_titleBar)
    private BaseTitleBar runDetailTitleBar;

    @BoundView(R.id.runDetail_orderType_tv)
    private TextView runDetailOrderTypeTv;
    @BoundView(isClick = true, value = R.id.runDetail_copy_ordernum_ll)
    private LinearLayout runDetailCopyOrdernumLl;
    @BoundView(R.id.runDetail_ordernum_tv)
    private TextView runDetailOrdernumTv;
    @BoundView(R.id.runDetail_price_tv)
    private TextView runDetailPriceTv;
    @BoundView(R.id.runDetail_paytype_tv)
    private TextView runDetailPaytypeTv;
    @BoundView(R.id.runDetail_order_time_tv)
    private TextView runDetailOrderTimeTv;
    @BoundView(R.id.runDetail_distance_tv)
    private TextView runDetailDistanceTv;
    @BoundView(R.id.mapView)
    private MapView mapView;

    @BoundView(R.id.runDetail_start_address_tv)
    private TextView runDetailStartAddressTv;
    @BoundView(R.id.runDetail_start_user_tv)
    private TextView runDetailStartUserTv;
    @BoundView(R.id.runDetail_end_address_tv)
    private TextView runDetailEndAddressTv;
    @BoundView(R.id.runDetail_end_user_tv)
    private TextView runDetailEndUserTv;
    @BoundView(R.id.runDetail_remarks_tv)
    private TextView runDetailRemarksTv;

    @BoundView(R.id.voucher_iv)
    private ImageView voucherIv;
    @BoundView(isClick = true, value = R.id.voucher_rl)
    private RelativeLayout voucherRl;

    @BoundView(R.id.qishou_rl)
    private RelativeLayout qishouRl;

    @BoundView(R.id.pingzheng_ll)
    private LinearLayout pingzhengLl;

    @BoundView(R.id.runDetail_type_tv)
    private TextView runDetailTypeTv;
    @BoundView(R.id.runDetail_weight_tv)
    private TextView runDetailWeightTv;

    @BoundView(R.id.runDetail_bottom)
    private LinearLayout runDetailBottom;

    @BoundView(R.id.qs_icon_iv)
    private ImageView qsIconIv;

    @BoundView(R.id.qs_name_tv)
    private TextView qsNameTv;

    @BoundView(isClick = true, value = R.id.qs_call_iv)
    private ImageView qsCallIv;

    @BoundView(isClick = true, value = R.id.runDetail_black_tv)
    private TextView runDetailBlackTv;
    @BoundView(isClick = true, value = R.id.runDetail_green_tv)
    private TextView runDetailGreenTv;

    /**
     * Written as strings by onLocationChanged from the device's own fix; initLocation and setMark
     * take parameters with the same names, which shadow these fields.
     */
    private String latitude = "", longitude = "";

    /**
     * Set once in init from mapView; the fetch callback, route callback and marker code all draw
     * on it.
     */
    private AMap aMap;
    private AMapTrackClient aMapTrackClient;
    private RouteSearch.RideRouteQuery query;
    private RouteSearch routeSearch;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    private LatLng currentLocation;

    /**
     * Latest fetch result, read by the handler on each tick; it is assigned before any MyThread is
     * started, so the handler never sees it null.
     */
    private GetRunOrderDetail.Info detailInfo;
    private String riderId = "";//骑手id
    private String qs_tel = "";//骑手电话
    /**
     * Copied to the clipboard and passed to the payment screen as "ordernum".
     */
    private String runOrderId = "";
    private String money = "";
    /**
     * The intent extra, reused as the key for fetching, cancelling and deleting this order.
     */
    private String id = "";
    /**
     * Only refreshed when the status is "0", then passed to the payment screen as "millisecond".
     */
    public int overTime = 0;
    /**
     * Decides what the green button does in onClick: "0" opens payment, "6" deletes, and any other
     * value does nothing.
     */
    private String runOrderStatus = "";
    /**
     * Voucher images from the last fetch, replaced wholesale on each success so repeated fetches
     * do not pile up duplicates.
     */
    private ArrayList<ImgIcon> list = new ArrayList<>();

    /**
     * One request object serves every fetch; each successful response rebuilds the screen from
     * scratch, so nothing shown depends on the previous status except the views a given branch
     * leaves untouched.
     */
    private GetRunOrderDetail getRunOrderDetail = new GetRunOrderDetail(new AsyCallBack<GetRunOrderDetail.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetRunOrderDetail.Info info) throws Exception {
            super.onSuccess(toast, type, info);

            detailInfo = info;
            runDetailOrdernumTv.setText(info.runOrderId);
            runDetailWeightTv.setText(info.category + "  " + info.freightWeight);
            runDetailOrderTimeTv.setText(info.createTime);
            runDetailDistanceTv.setText("距离"+info.kilometre+",预计"+info.estimate+"送达");
            runDetailPriceTv.setText(info.money);
            runDetailStartAddressTv.setText(info.fa_address);
            runDetailStartUserTv.setText(info.fa_name + " " + info.fa_tel);
            runDetailEndAddressTv.setText(info.shou_address);
            runDetailEndUserTv.setText(info.shou_name + " " + info.shou_tel);
            // An empty remark shows a placeholder text rather than a blank line.
            if (info.remarks.equals("")) {
                runDetailRemarksTv.setText("未填写备注");
            } else {
                runDetailRemarksTv.setText(info.remarks);
            }

            runOrderId = info.runOrderId;
            money = info.money;
            // Type "1" shows one service label and every other value shows the other one.
            if (info.type.equals("1")) {
                runDetailTypeTv.setText("帮我送");
            } else {
                runDetailTypeTv.setText("帮我取");
            }
            list.clear();
            list.addAll(info.list);
            // The green button is reset to the gray style and made visible before the switch, so a
            // status-0 highlight from an earlier fetch does not stick. Status 6 keeps this gray
            // style for its delete label.
            runDetailGreenTv.setBackgroundResource(R.drawable.bg_circle5_grayc8_grayfc);
            runDetailGreenTv.setTextColor(context.getResources().getColor(R.color.black32));
            runDetailGreenTv.setVisibility(View.VISIBLE);
            runOrderStatus=info.runOrderStatus;
            // A status outside 0, 1, 3, 4, 5 and 6, for example "2", matches no case and leaves
            // the status label and bottom bar as they were. Status 3 tracks toward the sender's
            // coordinates, while 4 and 5 track toward the receiver's.
            switch (info.runOrderStatus) {
                case "0":
                    runDetailOrderTypeTv.setText("待支付");
                    runDetailBottom.setVisibility(View.VISIBLE);
                    runDetailBlackTv.setVisibility(View.VISIBLE);
                    runDetailGreenTv.setVisibility(View.VISIBLE);
                    runDetailBlackTv.setText("取消订单");
                    runDetailGreenTv.setText("去支付");
                    runDetailGreenTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
                    runDetailGreenTv.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "1":
                    runDetailOrderTypeTv.setText("等待骑手接单");
                    runDetailBottom.setVisibility(View.VISIBLE);
                    runDetailBlackTv.setVisibility(View.VISIBLE);
                    runDetailBlackTv.setText("取消订单");
                    runDetailGreenTv.setVisibility(View.GONE);
                    break;
                case "3":
                    runDetailOrderTypeTv.setText("等待上门取货");
                    runDetailBottom.setVisibility(View.GONE);
                    runDetailBlackTv.setVisibility(View.GONE);
                    runDetailGreenTv.setVisibility(View.GONE);
                    riderId = info.riderId;
                    initLocation(info.fa_latitude, info.fa_longitude, R.mipmap.dw_qu);
                    break;
                case "4":
                    runDetailOrderTypeTv.setText("已取货");
                    runDetailBottom.setVisibility(View.GONE);
                    runDetailBlackTv.setVisibility(View.GONE);
                    runDetailGreenTv.setVisibility(View.GONE);
                    riderId = info.riderId;
                    initLocation(info.shou_latitude, info.shou_longitude, R.mipmap.dw_shou);
                    break;
                case "5":
                    runDetailOrderTypeTv.setText("等待送达");
                    runDetailBottom.setVisibility(View.GONE);
                    runDetailBlackTv.setVisibility(View.GONE);
                    runDetailGreenTv.setVisibility(View.GONE);
                    riderId = info.riderId;
                    initLocation(info.shou_latitude, info.shou_longitude, R.mipmap.dw_shou);
                    break;
                case "6":
                    runDetailOrderTypeTv.setText("订单已完成");
                    runDetailBottom.setVisibility(View.GONE);
                    runDetailBlackTv.setVisibility(View.GONE);
                    runDetailGreenTv.setVisibility(View.VISIBLE);
                    runDetailGreenTv.setText("删除订单");
                    runDetailDistanceTv.setText("全程"+info.kilometre);

                    // The map is cleared so markers from an earlier status are gone before the
                    // route and both endpoints are drawn. The route arrives later in
                    // onRideRouteSearched, which clears the map again before adding its line.
                    aMap.clear();
                    searchRoute(info.fa_latitude, info.fa_longitude, info.shou_latitude, info.shou_longitude);
                    setMark(R.mipmap.dw_qu, info.fa_latitude, info.fa_longitude, "");
                    setMark(R.mipmap.dw_shou, info.shou_latitude, info.shou_longitude, "");
                    break;
            }

            // Each fetch first stops the MyThread of the fetch before it. Statuses 1 and 6 start no
            // polling; every other status starts a MyThread that ticks the handler every 30 seconds.
            if(myThread!=null){
                myThread.interrupt();
            }
            if(!info.runOrderStatus.equals("6")&&!info.runOrderStatus.equals("1")){
                myThread = new MyThread();
                myThread.start();//启动线程
            }

            // The delivery voucher area appears only for statuses 5 and 6; every other status
            // hides it.
            if (info.runOrderStatus.equals("5") || info.runOrderStatus.equals("6")) {
                pingzhengLl.setVisibility(View.VISIBLE);
                Glide.with(RunOrderDetailActivity.this)
                        .load(info.image)
                        .error(getResources().getDrawable(R.mipmap.zwt_hz))
                        .placeholder(R.mipmap.zwt_hz)
                        .transform()
                        .into(voucherIv);
            } else {
                pingzhengLl.setVisibility(View.GONE);
            }

            // An unpaid order has no rider and no payment method yet, so only its remaining time
            // is kept. A payType other than 0, 1 or 2 leaves the payment text as it was.
            if (info.runOrderStatus.equals("0")) {
                runDetailPaytypeTv.setText("待支付");
                qishouRl.setVisibility(View.GONE);
                overTime = info.overTime;
            } else {
                if (info.runOrderStatus.equals("1")) {//如果是未接收的，骑手为空
                    qishouRl.setVisibility(View.GONE);
                } else {
                    qishouRl.setVisibility(View.VISIBLE);
                    Glide.with(RunOrderDetailActivity.this)
                            .load(info.img)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .placeholder(R.mipmap.touxiang)
                            .error(R.mipmap.touxiang)
                            .into(qsIconIv);
                    qsNameTv.setText(info.nickName);
                    qs_tel = info.qs_tel;
                }
                if (info.payType.equals("0")) {
                    runDetailPaytypeTv.setText("余额支付");
                } else if (info.payType.equals("1")) {
                    runDetailPaytypeTv.setText("微信支付");
                } else if (info.payType.equals("2")) {
                    runDetailPaytypeTv.setText("支付宝支付");
                }
            }
        }
    });

    /**
     * After a successful delete, the order list screen is refreshed through its static instance,
     * if one exists, before this screen closes.
     */
    private GetRunOrderDelete getRunOrderDelete = new GetRunOrderDelete(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);

            if (RunOrderActivity.runOrderA != null) {
                RunOrderActivity.runOrderA.refresh();
            }

            finish();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_order_detail);
        // Read before initData, which sends this value as the order id.
        id = getIntent().getStringExtra("id");

        // initView must run first, because the fetch callback draws on aMap and may call
        // routeSearch.
        initView(savedInstanceState);
        initData();
    }

    /**
     * Sends the stored id with status "0" and returns at once; the response is handled in
     * getRunOrderDetail's onSuccess.
     */
    private void initData() {
        getRunOrderDetail.id = id;
        getRunOrderDetail.status = "0";
        getRunOrderDetail.execute();
    }

    private void initView(Bundle savedInstanceState) {

        runDetailTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        aMapTrackClient.setInterval(1, 5);
        aMapTrackClient.setCacheSize(20);
        aMapTrackClient.setLocationMode(1);


        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);

        // init reads the map from mapView, so it is called only after mapView.onCreate has run.
        init();

        // Every route search on this object reports back to this activity's onRideRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * The null check on aMap makes this a one-time setup, so the location client is created and
     * started at most once. Its fixes arrive in onLocationChanged.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();

            if (mlocationClient == null) {//如果AMapLocationClient是null的话，就创建一个AMapLocationClient。

                //初始化定位
                mlocationClient = new AMapLocationClient(this);

                //初始化定位参数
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
     * Puts the text on the system clipboard as plain text under a fixed label and confirms it with
     * a toast.
     */
    public void setClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        UtilToast.show("复制成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.runDetail_copy_ordernum_ll:
                setClipboard(runOrderId);
                break;
            case R.id.runDetail_black_tv:
                // The cancellation screen gets the order id and inType 1.
                startActivity(new Intent(this, CancellationReasonActivity.class).putExtra("id", id).putExtra("inType", 1));
                break;
            case R.id.runDetail_green_tv:
                if (runOrderStatus.equals("0")) {
                    startActivity(new Intent(this, PayActivity.class).putExtra("price", money).putExtra("ordernum", runOrderId).putExtra("millisecond", overTime).putExtra("inType", 1));
                } else if (runOrderStatus.equals("6")) {
                    getRunOrderDelete.id = id;
                    getRunOrderDelete.execute();
                }
                break;
            case R.id.voucher_rl:
                // The shallow clone gives BigIconActivity its own list object, so a later fetch
                // that clears this list does not empty the one being viewed.
                BaseApplication.list = (ArrayList<ImgIcon>) list.clone();
                context.startActivity(new Intent(context, BigIconActivity.class).putExtra("position", 0));
                break;
            case R.id.qs_call_iv:
                onCall(qs_tel);
                break;
            default:
                break;
        }
    }

    /**
     * Coordinates come in as strings and are parsed with Double.parseDouble, so a non-numeric
     * value throws NumberFormatException before any search starts. The riding route comes back
     * asynchronously.
     */
    private void searchRoute(String fromLat, String fromLng, String toLat, String toLng) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(Double.parseDouble(fromLat), Double.parseDouble(fromLng)),
                new LatLonPoint(Double.parseDouble(toLat), Double.parseDouble(toLng)));
        query = new RouteSearch.RideRouteQuery(fromAndTo);
        routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
    }

    /**
     * The same code is checked in onRequestPermissionsResult, so that only this request triggers a
     * call.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    public void onCall(String phone){
        // From API 23, CALL_PHONE is a runtime permission. When it is missing, the request dialog
        // is shown; the number is dialed once the request is answered, in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // The number is kept in a field because the permission answer arrives later in a
                // separate callback.
                callPhone = phone;
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE_ASK_CALL_PHONE);
                return;
            } else {
                // 这里是拨打电话的代码
                callDirectly(phone);
            }
        }else {
            callDirectly(phone);
        }
    }

    private String callPhone = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dial intent needs no permission, so the number is dialed whether it was granted or not.
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            callDirectly(callPhone);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still presses
     * call. The resolveActivity check skips startActivity when no app can handle the intent, which
     * would otherwise throw ActivityNotFoundException.
     */
    private void callDirectly(String phone) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Required by the listener interface; searchRoute issues only riding queries, so this and the
     * walk and drive callbacks stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * Makes onLocationChanged add the user marker and zoom only on the first successful fix.
     */
    private boolean isFirst = true;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位失败（错误码非0，如定位服务关闭）时的0,0坐标不用，等下一次定位结果
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        latitude = currentLocation.latitude + "";
        longitude = currentLocation.longitude + "";
        // Later fixes only update the stored coordinates. For example, after the first fix at zoom
        // 18, a user who moves keeps the original marker where it was.
        if (isFirst) {
            aMap.addMarker(new MarkerOptions().
                    position(currentLocation).
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.yh)).
                    draggable(true));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18));
            isFirst = false;
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        Log.e("CF", "onDriveRouteSearched: " + errorCode);
        // 规划失败（如没有网络）时没有结果，地图保持原样
        if (errorCode != RouteSearch.CODE_SUCCESS || result == null) {
            return;
        }

        Log.e("骑行路线回调", result.toString());

        List<RidePath> paths = result.getPaths();
        List<LatLng> list = new ArrayList<>();
        list.clear();
        // The loop runs once per returned path. The null check, distance and duration always come
        // from the first path, while the points are taken from each path in turn. With two paths,
        // both sets of points are joined into a single polyline.
        for (RidePath item : paths) {
            RidePath path = result.getPaths().get(0);
            if (path == null) {
                return;
            }
            // 路段的距离
            float length = path.getDistance();
            Log.e("距离", length + "米");

            long time = path.getDuration();
            Log.e("时间", time + "");

            // 获取骑行路段数据
            List<RideStep> rideSteps = item.getSteps();
            // 遍历骑行路段中途径的点
            for (RideStep rideStep : rideSteps) {
                for (LatLonPoint llp : rideStep.getPolyline()) {
                    list.add(new LatLng(llp.getLatitude(), llp.getLongitude()));
                }
            }
        }
        // Clearing first removes every marker, including the endpoints that the status-6 branch
        // placed before this result arrived.
        aMap.clear();
        PolylineOptions polylineOptions = new PolylineOptions();
        aMap.addPolyline(polylineOptions
                .addAll(list)
                .width(10)
                .setUseTexture(true)
                .geodesic(false)
                .color(getResources().getColor(R.color.blue_0090fe)));

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Runs two queries in a row: it finds the rider's terminal by name, then fetches that
     * terminal's latest point. On success the map shows the target marker plus a rider marker, and
     * the camera ends on the rider. If the terminal query fails, only the target marker is drawn.
     * A tid of 0 or less, or a failed point query, only logs and leaves the map as it was.
     */
    private void initLocation(String latitude, String longitude, int imgId) {
        // The rider id is written into a static shared by the whole app, so the last status-3, 4
        // or 5 fetch decides which terminal name is queried.
        Constants.TERMINAL_NAME = riderId;
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(TRACK_SERVICE_ID, Constants.TERMINAL_NAME), new SimpleOnTrackListener() {
            /**
             * 查询终端的回调
             */
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    final long trid = queryTerminalResponse.getTid();
                    if (trid > 0) {
                        aMapTrackClient.queryLatestPoint(new LatestPointRequest(TRACK_SERVICE_ID, trid), new SimpleOnTrackListener() {
                            /**
                             * 最新位置的回调
                             */
                            @Override
                            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                                if (latestPointResponse.isSuccess()) {
                                    Point point = latestPointResponse.getLatestPoint().getPoint();
                                    Log.e("查询实时位置成功，实时位置：", pointToString(point));

                                    aMap.clear();
                                    setMark(imgId, latitude, longitude, "");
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
                    aMap.clear();
                    setMark(imgId, latitude, longitude, "");
                }
            }
        });
    }

    /**
     * Parses both strings with Double.parseDouble and places a flat marker centred on the point.
     * Every call moves the camera there at zoom 15, so when several markers are placed in a row
     * the view ends on the last one.
     */
    private void setMark(int resouid, String latitude, String longitude, String text) {
        final LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));//获取经纬度
        MarkerOptions options = new MarkerOptions();
        options.setFlat(true).anchor(0.5f, 0.5f).position(position);
        options.icon(BitmapDescriptorFactory.fromResource(resouid));
        options.title(text);
        aMap.addMarker(options);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));//地图移动到经纬度
    }


    /**
     * point转String
     */
    private String pointToString(Point point) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return "{" + "lat: " + point.getLat() + ", "
                + "lng: " + point.getLng() + ", " + "上传时间: "
                + sdf.format(new Date(point.getTime())) + ", " + "定位精度"
                + point.getAccuracy() + ", " + "其他属性参考文档..." + "}";
    }

    /**
     * 添加显示日志
     */
    private void appendLogText(String text) {
        Log.e("logText", text + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        if (mapView != null) {
            mapView.onResume();
        }
        // Refetching on every resume picks up changes made in the payment or cancellation screens.
        // Because onResume also follows onCreate, opening the screen sends the request twice.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        if (mapView != null) {
            mapView.onPause();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Interrupting wakes MyThread from its sleep and ends its loop, so no ticks reach the
        // handler after the screen is gone.
        if(myThread!=null){
            myThread.interrupt();
        }
        //停止并销毁定位
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }


    private MyThread myThread;

    /**
     * Each cycle sleeps 30 seconds, then posts message 1 to the handler. An InterruptedException
     * returns from run and ends the thread. An interrupt that arrives while a message is being
     * sent leaves the flag set, so the next sleep throws at once and the thread still stops.
     */
    class MyThread extends Thread {
        @Override
        public void run() {
            while (true) {

                try {
                    Thread.sleep(30*1000);// 线程暂停30秒，单位毫秒
                    Message message=new Message();
                    message.what=1;
                    if(handler!=null){
                        handler.sendMessage(message);// 发送消息
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * main thread's looper and handleMessage runs there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only statuses 3 and 5 refresh the rider's position. A thread started for status 0 or
            // 4 still ticks, but those ticks change nothing.
            if(msg.what==1){
                if(detailInfo.runOrderStatus.equals("3")){//等待上门取货
                    initLocation(detailInfo.fa_latitude, detailInfo.fa_longitude, R.mipmap.dw_qu);
                }else if(detailInfo.runOrderStatus.equals("5")){//等待送达
                    initLocation(detailInfo.shou_latitude, detailInfo.shou_longitude, R.mipmap.dw_shou);
                }
            }
            super.handleMessage(msg);
        }
    };

}
