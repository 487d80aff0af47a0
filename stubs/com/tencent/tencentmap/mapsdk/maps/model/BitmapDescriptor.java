// Stand-in for the Tencent map SDK's BitmapDescriptor: names the image file an overlay shows.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptor {
    final String path;

    BitmapDescriptor(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
