// Stand-in for the Tencent map SDK's CameraUpdateFactory: camera moves to a position, to fit a box,
// or to a point at a zoom level.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** A position without a target keeps the current one. */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(map -> position.target != null ? position
                : new CameraPosition(map.getCameraPosition().target, position.zoom, position.tilt, position.bearing));
    }

    /** The box fills the view less the map's padding and paddingPx on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingPx) {
        return new CameraUpdate(map -> map.fit(bounds, paddingPx));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(target, zoom, map.getCameraPosition().tilt, map.getCameraPosition().bearing));
    }
}
