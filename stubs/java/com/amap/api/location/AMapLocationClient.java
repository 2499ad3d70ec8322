// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端替身：位置取自系统属性 flymouse.location（"纬度,经度"），每次 startLocation 在主线程回调一次；
 * 属性缺失或无法解析时回调一个定位失败的结果（错误码非 0，坐标 0,0、地址为空）。stopLocation / onDestroy 之后
 * 不再回调。
 */
public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "flymouse.location";

    private AMapLocationListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here, so location mode settings have no effect, unlike the real
     * client, which applies them to later requests.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        final AMapLocation location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    double lat = Double.parseDouble(parts[0].trim());
                    double lng = Double.parseDouble(parts[1].trim());
                    return new AMapLocation(lat, lng, parts[0].trim() + "," + parts[1].trim(), 0);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new AMapLocation(0, 0, "", 12);
    }
}
