/*
 * Routes line clicks for one map. The constructor makes this manager the map's line click
 * listener. On a click, ownerOf finds the collection that added the line, and that collection's
 * listener receives the line and the clicked point. Collections are handed out by newCollection
 * and are not stored here.
 */
package cn.ralnotra.boss.tencentmap;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

/** Lines in collections: a line click goes to the listener of the collection that owns the line. */
public class PolylineManager extends MapObjectManager<Polyline> implements TencentMap.OnPolylineClickListener {

    public PolylineManager(TencentMap map) {
        super(map);
        // Takes the map's single line click slot, so a click on any line on this map arrives at
        // onPolylineClick.
        map.setOnPolylineClickListener(this);
    }

    public Collection newCollection() {
        // Not remembered by the manager; the caller holds on to it.
        return new Collection();
    }

    @Override
    protected void removeFromMap(Polyline polyline) {
        // The base class removes through this hook; the line deletes itself from the map.
        polyline.remove();
    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {
        // If no collection owns the line, or its owner has no listener set, the click is dropped.
        Collection owner = (Collection) ownerOf(polyline);
        if (owner != null && owner.clickListener != null) {
            owner.clickListener.onPolylineClick(polyline, latLng);
        }
    }

    /**
     * A group of lines that shares one click listener.
     */
    public class Collection extends MapObjectManager<Polyline>.Collection {
        /**
         * Null until setOnPolylineClickListener is called.
         */
        private TencentMap.OnPolylineClickListener clickListener;

        public Polyline addPolyline(PolylineOptions options) {
            // Adds to the map, then passes the line to the base class's add and returns that
            // result.
            return add(map.addPolyline(options));
        }

        public void setOnPolylineClickListener(TencentMap.OnPolylineClickListener listener) {
            // Replaces the previous listener; null stops this collection from hearing clicks.
            clickListener = listener;
        }
    }
}
