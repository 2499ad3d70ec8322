// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.track.query.model;

public class QueryTerminalResponse {
    private final long tid;
    private final String errorMsg;

    /** tid > 0 为成功；否则 errorMsg 说明原因。 */
    public QueryTerminalResponse(long tid, String errorMsg) {
        this.tid = tid;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() { return errorMsg == null; }
    public long getTid() { return tid; }
    public String getErrorMsg() { return errorMsg; }
}
