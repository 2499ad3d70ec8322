// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.LatestPoint;

public class LatestPointResponse {
    private final LatestPoint latestPoint;
    private final String errorMsg;

    public LatestPointResponse(LatestPoint latestPoint, String errorMsg) {
        this.latestPoint = latestPoint;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() { return latestPoint != null; }
    public LatestPoint getLatestPoint() { return latestPoint; }
    public String getErrorMsg() { return errorMsg; }
}
