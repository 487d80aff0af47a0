// Stand-in for the Tencent map SDK's PolylineOptions: the points of a new line.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class PolylineOptions extends PointShape.Options<PolylineOptions> {
}
