// Stand-in for the Tencent map SDK's GroundOverlayOptions: the image and the box it covers.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class GroundOverlayOptions {
    LatLngBounds bounds;
    BitmapDescriptor bitmap;

    public GroundOverlayOptions latLngBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions bitmap(BitmapDescriptor bitmap) {
        this.bitmap = bitmap;
        return this;
    }
}
