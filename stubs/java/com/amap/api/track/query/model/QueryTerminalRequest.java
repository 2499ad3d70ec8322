// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
    public final String terminalName;

    public QueryTerminalRequest(long serviceId, String terminalName) {
        this.terminalName = terminalName;
    }
}
