// Stand-in for the Tencent map SDK's TileProvider: what supplies a tile overlay's images.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface TileProvider {
}
