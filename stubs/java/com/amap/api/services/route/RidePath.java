// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.services.route;

import java.util.List;

public class RidePath {
    private final float distance;
    private final long duration;
    private final List<RideStep> steps;

    RidePath(float distance, long duration, List<RideStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    /** 米 */
    public float getDistance() { return distance; }
    /** 秒 */
    public long getDuration() { return duration; }
    public List<RideStep> getSteps() { return steps; }

    @Override
    public String toString() {
        return "RidePath{distance=" + distance + ", duration=" + duration + ", steps=" + steps.size() + "}";
    }
}
