// Stand-in for the Tencent map SDK's CameraUpdate: a camera move, worked out against the map (its
// camera, view size and padding) when applied.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition on(TencentMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
