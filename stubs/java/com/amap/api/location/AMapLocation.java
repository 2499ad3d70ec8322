// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.location;

import android.location.Location;

/** 一次定位结果：errorCode 为 0 表示成功。 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final String address;

    AMapLocation(double latitude, double longitude, String address, int errorCode, String errorInfo) {
        super("stand-in");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getAddress() { return address; }
    public String getDescription() { return address; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
}
