// Stand-in for the Tencent map SDK's TileOverlayOptions: the provider of a new tile overlay.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class TileOverlayOptions {
    TileProvider provider;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        this.provider = provider;
        return this;
    }
}
