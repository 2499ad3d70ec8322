// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.track.query.model;

/** 轨迹服务回调：只含 app 用到的两个查询。 */
public interface OnTrackListener {
    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onLatestPointCallback(LatestPointResponse response);
}
