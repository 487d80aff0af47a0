// Stand-in for the Tencent map SDK's MarkerOptions: what a new marker starts with.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class MarkerOptions {
    final LatLng position;
    String title;
    boolean draggable;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
