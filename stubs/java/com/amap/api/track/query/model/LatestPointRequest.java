// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.track.query.model;

public class LatestPointRequest {
    public final long terminalId;

    public LatestPointRequest(long serviceId, long terminalId) {
        this.terminalId = terminalId;
    }
}
