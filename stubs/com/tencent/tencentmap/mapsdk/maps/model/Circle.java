// Stand-in for the Tencent map SDK's Circle: a circle in the map state.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class Circle extends MapObject {
    private LatLng center;
    private double radius;

    public Circle(TencentMap map, CircleOptions options) {
        super(map);
        this.center = options.center;
        this.radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * Only stores the value, and so does setRadius; the SDK's circle also redraws on the map.
     */
    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
