// Stand-in for the Tencent map SDK's BitmapDescriptorFactory: an image descriptor for a file path.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromPath(String path) {
        return new BitmapDescriptor(path);
    }
}
