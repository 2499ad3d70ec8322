// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.track.query.entity;

public class Point {
    private final double lat;
    private final double lng;
    private final long time;
    private final float accuracy;

    public Point(double lat, double lng, long time, float accuracy) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.accuracy = accuracy;
    }

    public double getLat() { return lat; }
    public double getLng() { return lng; }
    /** 上报时间，毫秒 */
    public long getTime() { return time; }
    public float getAccuracy() { return accuracy; }
}
