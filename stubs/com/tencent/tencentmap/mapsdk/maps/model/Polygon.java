// Stand-in for the Tencent map SDK's Polygon: a filled polygon in the map state.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class Polygon extends PointShape {
    public Polygon(TencentMap map, PolygonOptions options) {
        super(map, options.points);
    }
}
