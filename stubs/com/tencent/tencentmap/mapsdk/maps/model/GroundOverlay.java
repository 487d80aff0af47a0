// Stand-in for the Tencent map SDK's GroundOverlay: an image laid over a box of the map state.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class GroundOverlay extends MapObject {
    private LatLngBounds bounds;
    private final BitmapDescriptor bitmap;

    public GroundOverlay(TencentMap map, GroundOverlayOptions options) {
        super(map);
        this.bounds = options.bounds;
        this.bitmap = options.bitmap;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setLatLngBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public BitmapDescriptor getBitmap() {
        return bitmap;
    }
}
