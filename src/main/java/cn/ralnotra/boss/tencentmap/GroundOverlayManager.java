/*
 * Ties ground overlays to collections of one shared manager. newCollection gives a group whose
 * addGroundOverlay draws the overlay on the map and records the group as its owner. Removing the
 * overlay through that group calls removeFromMap, which takes it off the map.
 */
package cn.ralnotra.boss.tencentmap;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlayOptions;

/** Ground overlays in collections. */
public class GroundOverlayManager extends MapObjectManager<GroundOverlay> {

    public GroundOverlayManager(TencentMap map) {
        super(map);
    }

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    protected void removeFromMap(GroundOverlay overlay) {
        overlay.remove();
    }

    public class Collection extends MapObjectManager<GroundOverlay>.Collection {
        public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
            return add(map.addGroundOverlay(options));
        }
    }
}
