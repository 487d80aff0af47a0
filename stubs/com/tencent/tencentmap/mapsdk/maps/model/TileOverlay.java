// Stand-in for the Tencent map SDK's TileOverlay: an overlay of provider tiles in the map state;
// clearing its cache counts as one more round of tiles to fetch from the provider.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class TileOverlay extends MapObject {
    private final TileProvider provider;
    private int cacheClears;

    public TileOverlay(TencentMap map, TileOverlayOptions options) {
        super(map);
        this.provider = options.provider;
    }

    public TileProvider getTileProvider() {
        return provider;
    }

    public void clearTileCache() {
        cacheClears++;
    }

    public int getCacheClears() {
        return cacheClears;
    }
}
