/*
 * Routes polygon clicks for one map. The constructor makes this manager the map's polygon click
 * listener, and each click goes to the listener of whichever collection ownerOf reports for that
 * polygon. Unlike MarkerManager, this class keeps no list of the collections it creates, because
 * no callback here needs to reach all of them.
 */
package cn.ralnotra.boss.tencentmap;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

/** Polygons in collections: a polygon click goes to the listener of the collection that owns the polygon. */
public class PolygonManager extends MapObjectManager<Polygon> implements TencentMap.OnPolygonClickListener {

    public PolygonManager(TencentMap map) {
        super(map);
        // Takes the map's single polygon click slot for this manager.
        map.setOnPolygonClickListener(this);
    }

    public Collection newCollection() {
        // Not recorded here; the caller keeps the collection it receives.
        return new Collection();
    }

    @Override
    protected void removeFromMap(Polygon polygon) {
        // The hook the base class uses for removal; the polygon takes itself off the map.
        polygon.remove();
    }

    @Override
    public void onPolygonClick(Polygon polygon, LatLng latLng) {
        // A click on a polygon with no owner, or whose owner has no listener, has no effect; the
        // clicked point is passed through unchanged.
        Collection owner = (Collection) ownerOf(polygon);
        if (owner != null && owner.clickListener != null) {
            owner.clickListener.onPolygonClick(polygon, latLng);
        }
    }

    public class Collection extends MapObjectManager<Polygon>.Collection {
        private TencentMap.OnPolygonClickListener clickListener;

        public Polygon addPolygon(PolygonOptions options) {
            // Adds to the map first, then passes the polygon to the base class's add and returns
            // what add returns.
            return add(map.addPolygon(options));
        }

        public void setOnPolygonClickListener(TencentMap.OnPolygonClickListener listener) {
            // Null clears the listener, so this collection's polygons stop reacting to clicks.
            clickListener = listener;
        }
    }
}
