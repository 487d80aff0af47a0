// Stand-in for what the Tencent map SDK's overlays share (IOverlay): an object in a map's state
// that remove() takes off the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public abstract class MapObject {
    final TencentMap map;

    MapObject(TencentMap map) {
        this.map = map;
    }

    public void remove() {
        map.objects.remove(this);
    }
}
