// Stand-in for the Tencent map SDK's Polyline: a line in the map state.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class Polyline extends PointShape {
    public Polyline(TencentMap map, PolylineOptions options) {
        super(map, options.points);
    }
}
