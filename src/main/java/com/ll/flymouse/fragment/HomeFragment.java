/*
 * Shows a map centred on the device's location and two address rows, a sender (up) and a receiver
 * (down), and opens the order screen once both are chosen. On creation it checks location
 * permission, and starts the AMap location client on a grant; the first good fix places the marker
 * and fills in the top row text. Tapping a row opens SelectAddressActivity for a result, and
 * onActivityResult rejects an address with the other row's id or in another city. The tab switches
 * between mode 1 and mode 2: it animates the rows, redraws the marker and exchanges the two stored
 * items.
 */
package com.ll.flymouse.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.ChooseIdentityActivity;
import com.ll.flymouse.activity.SelectAddressActivity;
import com.ll.flymouse.activity.SureOrderActivity;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.util.UtilToast;

/**
 * Implements View.OnClickListener for the two row layouts bound with isClick = true, and
 * AMapLocationListener so that the client built in initLocation reports its fixes to
 * onLocationChanged.
 */
public class HomeFragment extends AppV4Fragment implements View.OnClickListener, AMapLocationListener {
    @BoundView(R.id.mapview)
    private MapView mapview;
    /**
     * Taken from mapview once in initView; every marker, clear and camera call goes through it.
     */
    private AMap aMap;
    @BoundView(R.id.main_down_user_tv)
    private TextView downUserTv;
    @BoundView(R.id.main_up_user_tv)
    private TextView upUserTv;
    @BoundView(R.id.main_down_address_tv)
    private TextView downAddressTv;
    @BoundView(R.id.main_up_address_tv)
    private TextView upAddressTv;
    @BoundView(isClick = true, value = R.id.main_down_rl)
    private RelativeLayout downRl;
    @BoundView(isClick = true, value = R.id.main_up_rl)
    private RelativeLayout upRl;
    /**
     * Created lazily by initLocation, so a later grant only restarts it; it is stopped and
     * released in onDestroy.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Null until the first fix with error code 0, and loacationMarker draws nothing while it is
     * null. Every later good fix overwrites it, so a tab change redraws the marker at the newest
     * position.
     */
    private LatLng currentLocation;
    /**
     * 1 when tab 0 is selected and 2 for any other tab. It chooses the marker icon, the direction
     * of the row animation and which text views receive each picked item.
     */
    private int chooiceType = 1;
    @BoundView(R.id.run_tbl)
    private TabLayout runTbl;
    /**
     * upAddressItem is the sender picked through request 1001 and downAddressItem the receiver
     * picked through 1002. otherAddressItem only holds the incoming result or the value being
     * swapped, and nowChooice leaves it null.
     */
    private AddressItem upAddressItem, downAddressItem, otherAddressItem;
    /**
     * Set from the sender's coordinates on an accepted 1001 result; while both are empty,
     * swapViewUpDown rewrites the row hint texts.
     */
    private String startlatitude = "", startlongitude = "";//上
    /**
     * Set from the receiver's coordinates on an accepted 1002 result.
     */
    private String endlatitude = "", endlongitude = "";//下
    /**
     * Cleared by the first accepted fix, so the marker title and the row description come from
     * that fix only.
     */
    private boolean isFirst = true;
    private String locationStr = "";
    private String addressStr = "";
    @BoundView(R.id.homeBar)
    private BaseTitleBar homeBar;
    private static final String mCancelTip = "需在手机设置中打开飞鼠跑腿的位置信息权限。";
    private static final int REQUEST_PERMISSION_LOCATION = 111;
    /**
     * Kept per fragment instance, so a newly created fragment asks through the system dialog once
     * before it can reach the settings dialog.
     */
    private boolean isRequested = false;//是否已弹出过系统权限框
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The MapView gets the saved state before initView asks it for its map.
        mapview.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        homeBar.setLeftLayoutVisibility(View.GONE);
        runTbl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e("TAG", "tab position:" + tab.getPosition());
                if (tab.getPosition() == 0) {
                    chooiceType = 1;
                } else {
                    chooiceType = 2;
                }
                // chooiceType is set first because swapViewUpDown and loacationMarker both read
                // it; nowChooice then exchanges upAddressItem and downAddressItem.
                swapViewUpDown();
                loacationMarker();
                nowChooice();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (aMap == null) {
            aMap = mapview.getMap();
        }
        // Location starts only once this permission flow ends in a grant, either here or in
        // onRequestPermissionsResult.
        checkLocationPermission();
    }


    @Override
    protected int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_down_rl://收件人
                // With an empty stored user id the picker is skipped and ChooseIdentityActivity
                // opens instead.
                if (BaseApplication.BasePreferences.readUID().equals("")) {
                    startVerifyActivity(ChooseIdentityActivity.class);
                } else {
                    String downid = "";
                    if (downAddressItem != null) {
                        downid = downAddressItem.id;
                    }
                    // Request code 1002 marks the result as the receiver; the current receiver's
                    // id, or an empty string when none is set, goes along as the id extra.
                    startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class).putExtra("type", 0).putExtra("shopId", "").putExtra("id", downid), 1002);
                }
                break;
            case R.id.main_up_rl://发件人
                if (BaseApplication.BasePreferences.readUID().equals("")) {
                    startVerifyActivity(ChooseIdentityActivity.class);
                } else {
                    String upid = "";
                    if (upAddressItem != null) {
                        upid = upAddressItem.id;
                    }
                    // Request code 1001 marks the result as the sender, with the current sender's
                    // id or an empty string as the id extra.
                    startActivityForResult(new Intent(getActivity(), SelectAddressActivity.class).putExtra("type", 0).putExtra("shopId", "").putExtra("id", upid), 1001);
                }
                break;
        }
    }

    /**
     * Moves each row vertically by its own height over 1000 ms, and fillAfter keeps it at the end
     * position. Mode 2 shifts the up row down by its height and the down row up by its height, and
     * mode 1 animates both back to offset 0. getHeight is 0 before layout, so a call made before
     * the rows are measured moves nothing.
     */
    public void swapViewUpDown() {
        if (chooiceType == 2) {
            TranslateAnimation upAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, upRl.getHeight());
            upAnimation.setDuration(1000);
            upAnimation.setRepeatCount(0);
            upAnimation.setFillAfter(true);
            upAnimation.setFillEnabled(true);
            upRl.setAnimation(upAnimation);
            upRl.startAnimation(upAnimation);

            TranslateAnimation downAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -downRl.getHeight());
            downAnimation.setDuration(1000);
            downAnimation.setRepeatCount(0);
            downAnimation.setFillAfter(true);
            downAnimation.setFillEnabled(true);
            downRl.setAnimation(downAnimation);
            downRl.startAnimation(downAnimation);
            // Only while no sender coordinates are stored, the hints are rewritten: the down row
            // gets run_addressUser_fa_hint and where_do_you_want_to_get_it, and the up row gets
            // run_addressUser_shou_hint.
            if (startlatitude.equals("") && startlongitude.equals("")) {
                downUserTv.setText(getResources().getString(R.string.run_addressUser_fa_hint));
                upUserTv.setText(getResources().getString(R.string.run_addressUser_shou_hint));
                downAddressTv.setText(getResources().getString(R.string.where_do_you_want_to_get_it));
            }

        } else {
            TranslateAnimation upAnimation = new TranslateAnimation(0.0f, 0.0f, upRl.getHeight(), 0.0f);
            upAnimation.setDuration(1000);
            upAnimation.setRepeatCount(0);
            upAnimation.setFillAfter(true);
            upAnimation.setFillEnabled(true);
            upRl.setAnimation(upAnimation);
            upRl.startAnimation(upAnimation);

            TranslateAnimation downAnimation = new TranslateAnimation(0.0f, 0.0f, -downRl.getHeight(), 0.0f);
            downAnimation.setDuration(1000);
            downAnimation.setRepeatCount(0);
            downAnimation.setFillAfter(true);
            downAnimation.setFillEnabled(true);
            downRl.setAnimation(downAnimation);
            downRl.startAnimation(downAnimation);
            // Mode 1 restores the opposite hints: shou on the down row with
            // where_are_you_going_to_deliver_it, and fa on the up row.
            if (startlatitude.equals("") && startlongitude.equals("")) {
                downUserTv.setText(getResources().getString(R.string.run_addressUser_shou_hint));
                upUserTv.setText(getResources().getString(R.string.run_addressUser_fa_hint));
                downAddressTv.setText(getResources().getString(R.string.where_are_you_going_to_deliver_it));
            }
        }

    }

    /**
     * 地理位置上显示点marker
     */
    private void loacationMarker() {
        // clear removes every overlay, so once there is a location the map shows a single
        // draggable marker, with the pickup icon in mode 1 and the receive icon otherwise.
        aMap.clear();
        // 还没有定位结果（未定位到或没有定位权限）时没有位置可标
        if (currentLocation == null) {
            return;
        }
        if (chooiceType == 1) {
            aMap.addMarker(new MarkerOptions().position(currentLocation).title(addressStr)//加载marker
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dw_qu)).draggable(true));
        } else {
            aMap.addMarker(new MarkerOptions().position(currentLocation).title(addressStr)//加载marker
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dw_shou)).draggable(true));
        }
        // Zoom 16 with tilt and bearing 0, applied without animation each time the marker is
        // redrawn.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLocation, 16, 0, 0)));//地图移动
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    otherAddressItem = null;
                    // Assumes that a RESULT_OK result carries an AddressItem under addressData.
                    otherAddressItem = (AddressItem) data.getSerializableExtra("addressData");
                    if (downAddressItem != null) {
                        // For example, if the receiver already has id X, choosing X as the sender
                        // shows the toast and keeps the previous sender.
                        if (downAddressItem.id.equals(otherAddressItem.id)) {
                            UtilToast.show("收件地址和发件地址相同");
                            return;
                        }
                    }
                    if (downAddressItem != null) {
                        if (!downAddressItem.city.equals(otherAddressItem.city)) {
                            UtilToast.show("仅支持同城配送");
                            return;
                        }
                    }
                    upAddressItem = otherAddressItem;
                    startlatitude = upAddressItem.latitude;
                    startlongitude = upAddressItem.longitude;

                    // In mode 2 the rows have traded places on screen, so the sender is written
                    // into the down row's text views.
                    if (chooiceType == 1) {
                        upAddressTv.setText(upAddressItem.address);
                        upUserTv.setText(upAddressItem.name + " " + upAddressItem.tel);
                    } else {
                        downAddressTv.setText(upAddressItem.address);
                        downUserTv.setText(upAddressItem.name + " " + upAddressItem.tel);
                    }
                    // Moves on only when the receiver is also set.
                    addressEnd();
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    otherAddressItem = null;
                    otherAddressItem = (AddressItem) data.getSerializableExtra("addressData");
                    if (upAddressItem != null) {
                        if (upAddressItem.id.equals(otherAddressItem.id)) {
                            UtilToast.show("收件地址和发件地址相同");
                            return;
                        }
                    }
                    if (upAddressItem != null) {
                        if (!upAddressItem.city.equals(otherAddressItem.city)) {
                            UtilToast.show("仅支持同城配送");
                            return;
                        }
                    }
                    downAddressItem = otherAddressItem;
                    endlatitude = downAddressItem.latitude;
                    endlongitude = downAddressItem.longitude;
                    if (chooiceType == 1) {
                        downAddressTv.setText(downAddressItem.address);
                        downUserTv.setText(downAddressItem.name + " " + downAddressItem.tel);
                    } else {
                        upAddressTv.setText(downAddressItem.address);
                        upUserTv.setText(downAddressItem.name + " " + downAddressItem.tel);
                    }
                    addressEnd();
                }
                break;
        }
    }

    /**
     * 地址对换
     */
    private void nowChooice() {
        // Both branches exchange upAddressItem and downAddressItem. The coordinate strings and the
        // row texts are left as they are.
        if (chooiceType == 1) {
            otherAddressItem = upAddressItem;
            upAddressItem = downAddressItem;
            downAddressItem = otherAddressItem;
        } else {
            otherAddressItem = downAddressItem;
            downAddressItem = upAddressItem;
            upAddressItem = otherAddressItem;
        }
        otherAddressItem = null;
    }

    /**
     * The first call builds the client in high-accuracy mode, with this fragment as listener, and
     * starts it; later calls only restart the existing client.
     */
    private void initLocation() {
        //初始化定位
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        } else {
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位失败（错误码非0，如定位服务关闭）时的0,0坐标不用，等下一次定位结果
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        // Every good fix updates currentLocation. Only the first fix also sets addressStr, draws
        // the marker and writes the description into upAddressTv in mode 1 or downAddressTv
        // otherwise.
        currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        if (isFirst) {
            isFirst = false;
            // Assigned before loacationMarker runs so that the marker title is this fix's address.
            addressStr = aMapLocation.getAddress();
            loacationMarker();
            locationStr = aMapLocation.getDescription();
            Log.e("打印经纬度", currentLocation.latitude + "-------" + currentLocation.longitude);
            Log.e("打印地址", aMapLocation.getAddress() + "-------" + aMapLocation.getCity() + "--------" + aMapLocation.getDistrict() + "--------" + aMapLocation.getDescription());
            if (chooiceType == 1) {
                upAddressTv.setText(aMapLocation.getDescription());
            } else {
                downAddressTv.setText(aMapLocation.getDescription());
            }
        }
    }
    /**
     * Runs after each accepted pick. Once both items exist, it stores them in BaseApplication's
     * static fields and opens SureOrderActivity, and any further accepted pick opens it again.
     */
    private void addressEnd() {
        if (upAddressItem != null && downAddressItem != null) {
            Log.e("开始地址", upAddressItem.address);
            Log.e("结束地址", downAddressItem.address);
            BaseApplication.upAddressItem = upAddressItem;
            BaseApplication.downAddressItem = downAddressItem;

            startActivity(new Intent(getActivity(), SureOrderActivity.class));
        }

    }


    public void checkLocationPermission() {
        // If permission is already granted, location starts right away. Otherwise a dialog either
        // explains the need and asks again, or the first time the system dialog asks, or a dialog
        // sends the user to the app's settings page.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The rationale flag is false both before the first request and after a denial marked
            // as not to be asked again. isRequested tells these two cases apart within this
            // instance.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(getActivity()).setMessage("为保证您正常地使用此功能，需要获取您的位置使用权限，请允许")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The outcome comes back through onRequestPermissionsResult with
                                // REQUEST_PERMISSION_LOCATION.
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                                dialog.dismiss();
                            }
                        }).show();

            } else if (!isRequested) {
                // 从未请求过该权限时也不显示说明，先弹出系统权限框；结果回到onRequestPermissionsResult
                isRequested = true;
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
            } else {
                //不具备定位权限，用户已经禁止了权限弹框。
                new AlertDialog.Builder(getActivity()).setMessage("未取得您的位置信息使用权限，此功能无法使用。请前往应用权限设置打开权限")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(), mCancelTip, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToAppDetailSettingIntent(getActivity());
                                dialog.dismiss();
                            }
                        }).show();

            }
        } else {
            //已具备定位权限
            initLocation();
        }
    }

    /**
     * 返回应用设置
     */
    public static void goToAppDetailSettingIntent(Context context) {
        // Starts as a new task because the context passed in may not be an Activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up opens the app details settings for this package URI. API 8 and below names
        // the InstalledAppDetails component directly, with the package as an extra. Together the
        // two ranges cover every SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Trace of a permanent denial: the result is denied and the rationale flag is false, so
        // checkLocationPermission runs again. If isRequested is already true, it shows the
        // settings dialog. If it is not, it sets the flag, requests once more, and the next denial
        // lands on that dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only on a grant. A denial that will not be asked again shows the
        // settings dialog; another denial or an empty result starts nothing.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授予开启位置权限

                initLocation();
            } else if (grantResults.length > 0 && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // 拒绝且不再询问：改为提示前往应用权限设置打开
                checkLocationPermission();
            }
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
}
