// Stand-in for what the Tencent map SDK's Polyline and Polygon share: a shape through a list of points.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.ArrayList;
import java.util.List;

public abstract class PointShape extends MapObject {
    private List<LatLng> points;

    PointShape(TencentMap map, List<LatLng> points) {
        super(map);
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** The options of a line or polygon: its points. */
    public abstract static class Options<T extends Options<T>> {
        final List<LatLng> points = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public T addAll(Iterable<LatLng> points) {
            points.forEach(this.points::add);
            return (T) this;
        }
    }
}
