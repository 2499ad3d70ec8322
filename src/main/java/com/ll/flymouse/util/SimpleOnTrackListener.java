/*
 * Both track callbacks are empty by default. A subclass that overrides only onLatestPointCallback
 * ignores terminal query results.
 */
package com.ll.flymouse.util;

import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * 轨迹回调的空实现，用的地方只重写需要的回调
 */
public class SimpleOnTrackListener implements OnTrackListener {

    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
    }

    @Override
    public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
    }
}
