// Stand-in for the Tencent map SDK's Projection: coordinates <-> pixels of the map view for one
// camera, in Web Mercator (256-pixel tiles, 2^zoom tiles a side) around the centre of the padded
// view; bearing and tilt are not drawn, so they are left out.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

public final class Projection {
    private final double targetX;
    private final double targetY;
    private final double scale;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, Rect padding) {
        this.targetX = x(camera.target.longitude);
        this.targetY = y(camera.target.latitude);
        this.scale = 256 * Math.pow(2, camera.zoom);
        this.centerX = padding.left + (width - padding.left - padding.right) / 2.0;
        this.centerY = padding.top + (height - padding.top - padding.bottom) / 2.0;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(centerX + (x(point.longitude) - targetX) * scale),
                (int) Math.round(centerY + (y(point.latitude) - targetY) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(targetY + (point.y - centerY) / scale), (targetX + (point.x - centerX) / scale) * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }

    /** Mercator x of a longitude, 0..1 west to east. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0..1 north to south. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
