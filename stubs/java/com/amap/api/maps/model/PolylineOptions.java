// Plain stand-in for the AMap SDK (device location, map renderer, route/track services), written from the app's callers.
package com.amap.api.maps.model;

public class PolylineOptions {
    public PolylineOptions addAll(Iterable<LatLng> latLngs) { return this; }
    public PolylineOptions width(float width) { return this; }
    public PolylineOptions setUseTexture(boolean useTexture) { return this; }
    public PolylineOptions geodesic(boolean geodesic) { return this; }
    public PolylineOptions color(int color) { return this; }
}
