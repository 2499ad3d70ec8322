// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.location;

import android.location.Location;

/** 一次定位结果。 */
public class AMapLocation extends Location {
    private final String address;

    AMapLocation(double latitude, double longitude, String address) {
        super("stand-in");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
    }

    public String getAddress() { return address; }
    public String getDescription() { return address; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
}
