package cn.ralnotra.boss.tencentmap;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lets several groups (collections) share one map's objects of one kind: the map has one listener
 * per kind, so the manager takes it and passes each callback on to the collection that added the
 * object.
 */
public abstract class MapObjectManager<O> {
    protected final TencentMap map;
    private final Map<O, Collection> owners = new HashMap<>();

    protected MapObjectManager(TencentMap map) {
        this.map = map;
    }

    protected abstract void removeFromMap(O object);

    /** The collection that added the object, or null. */
    protected Collection ownerOf(O object) {
        return owners.get(object);
    }

    public class Collection {
        private final Set<O> objects = new LinkedHashSet<>();

        protected O add(O object) {
            objects.add(object);
            owners.put(object, this);
            return object;
        }

        /** Takes the object off the map; false when this collection did not add it. */
        public boolean remove(O object) {
            if (!objects.remove(object)) {
                return false;
            }
            owners.remove(object);
            removeFromMap(object);
            return true;
        }
    }
}
