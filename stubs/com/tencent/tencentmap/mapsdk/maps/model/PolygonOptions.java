// Stand-in for the Tencent map SDK's PolygonOptions: the points of a new polygon.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class PolygonOptions extends PointShape.Options<PolygonOptions> {
}
