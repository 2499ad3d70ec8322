// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 轨迹服务替身：终端及其最新位置只来自 {@link #reportLatestPoint}（进程内内存，例如测试代为骑手上报）；
 * 未上报过的终端查询失败，回调都在主线程。
 */
public class AMapTrackClient {
    /**
     * Both maps are static, so every client instance in the process shares the same terminals and
     * points.
     */
    private static final Map<String, Long> TERMINALS = new HashMap<>();
    private static final Map<Long, Point> LATEST = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
    }

    /** 以终端名上报一个位置（替代骑手端的上报）。 */
    public static synchronized void reportLatestPoint(String terminalName, double lat, double lng) {
        Long tid = TERMINALS.get(terminalName);
        if (tid == null) {
            tid = (long) TERMINALS.size() + 1;
            TERMINALS.put(terminalName, tid);
        }
        // Accuracy is always 10 and the time is the moment of reporting; terminal ids count up
        // from 1 in order of first report, so the second new name gets 2.
        LATEST.put(tid, new Point(lat, lng, System.currentTimeMillis(), 10f));
    }

    /**
     * The interval, cache size and location mode are ignored here, while the real client uses them
     * when gathering and uploading points.
     */
    public void setInterval(int gatherIntervalSec, int packIntervalSec) {
    }

    public void setCacheSize(int size) {
    }

    public void setLocationMode(int mode) {
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        final QueryTerminalResponse response;
        synchronized (AMapTrackClient.class) {
            Long tid = TERMINALS.get(request.terminalName);
            response = tid != null ? new QueryTerminalResponse(tid, null)
                    : new QueryTerminalResponse(0, "terminal not found: " + request.terminalName);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        final LatestPointResponse response;
        synchronized (AMapTrackClient.class) {
            Point point = LATEST.get(request.terminalId);
            response = point != null ? new LatestPointResponse(new LatestPoint(point), null)
                    : new LatestPointResponse(null, "no point for terminal " + request.terminalId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }
}
