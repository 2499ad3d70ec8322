// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 路线规划替身：骑行规划在主线程回调一条从起点直达终点的路线，距离为两点间的球面直线距离，
 * 时长按骑行速度 15 km/h 估算。
 */
public class RouteSearch {
    public static final int CODE_SUCCESS = 1000;
    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final double RIDE_SPEED_MPS = 15000.0 / 3600.0;

    private OnRouteSearchListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * No network request is made and the result always carries 1000; the real service can report
     * failure with other codes.
     */
    public void calculateRideRouteAsyn(RideRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        float distance = (float) distance(from, to);
        List<RideStep> steps = new ArrayList<>();
        steps.add(new RideStep(new ArrayList<>(Arrays.asList(from, to))));
        List<RidePath> paths = new ArrayList<>();
        // Example: a 1000 m path divided by 15000 / 3600 ≈ 4.1667 m/s gives a duration of 240 s;
        // the real service returns the planned road route's own time.
        paths.add(new RidePath(distance, Math.round(distance / RIDE_SPEED_MPS), steps));
        final RideRouteResult result = new RideRouteResult(paths);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRideRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    /** 两点间的大圆距离（米）。 */
    static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }
}
