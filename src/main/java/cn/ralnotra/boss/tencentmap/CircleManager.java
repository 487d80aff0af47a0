/*
 * Ties circles to collections of one shared manager. A collection's addCircle puts the circle on
 * the map and records it as that collection's own. Removing the circle through that collection
 * ends in removeFromMap, which takes it off the map.
 */
package cn.ralnotra.boss.tencentmap;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;

/** Circles in collections. */
public class CircleManager extends MapObjectManager<Circle> {

    public CircleManager(TencentMap map) {
        super(map);
    }

    public Collection newCollection() {
        return new Collection();
    }

    @Override
    protected void removeFromMap(Circle circle) {
        circle.remove();
    }

    public class Collection extends MapObjectManager<Circle>.Collection {
        public Circle addCircle(CircleOptions options) {
            return add(map.addCircle(options));
        }
    }
}
