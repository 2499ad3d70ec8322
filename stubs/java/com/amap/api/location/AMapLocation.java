// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.location;

import android.location.Location;

/** 一次定位结果；错误码 0 为定位成功，非 0 为定位失败（此时坐标为 0,0、地址为空）。 */
public class AMapLocation extends Location {
    private final String address;
    private final int errorCode;

    AMapLocation(double latitude, double longitude, String address, int errorCode) {
        super("stand-in");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }

    public String getAddress() { return address; }
    public String getDescription() { return address; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
}
