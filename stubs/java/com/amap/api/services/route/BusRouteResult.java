// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.services.route;

/** 仅作回调参数类型；替身不做此类规划。 */
public class BusRouteResult {
}
