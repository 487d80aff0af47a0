/*
 * Puts one map's marker callbacks through a single dispatcher. The constructor makes this object
 * the map's handler for marker clicks, drags, info-window clicks and info-window views. Each
 * callback then looks up the collection that owns the marker and calls that collection's own
 * listener or adapter. Collections come from newCollection, which also records them, so
 * info-window clicks that carry no marker can reach all of them. A marker with no owner, or an
 * owner with no listener, is ignored, answered with false, or answered with a null view.
 */
package cn.ralnotra.boss.tencentmap;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers in collections: marker clicks, drags, info-window clicks and info-window views go to the
 * listeners and adapter of the collection that owns the marker.
 */
public class MarkerManager extends MapObjectManager<Marker> implements TencentMap.OnMarkerClickListener,
        TencentMap.OnMarkerDragListener, TencentMap.OnInfoWindowClickListener, TencentMap.InfoWindowAdapter {
    /**
     * Filled by newCollection and read only by onInfoWindowClickLocation, which has no marker to
     * find an owner by.
     */
    private final List<Collection> collections = new ArrayList<>();

    public MarkerManager(TencentMap map) {
        super(map);
        // Each setter hands this manager one of the map's callback slots; the methods below then
        // split the events by collection.
        map.setOnMarkerClickListener(this);
        map.setOnMarkerDragListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(this);
    }

    /**
     * The list keeps every collection made here, in creation order; callers attach their listeners
     * to the returned collection afterwards.
     */
    public Collection newCollection() {
        Collection collection = new Collection();
        collections.add(collection);
        return collection;
    }

    @Override
    protected void removeFromMap(Marker marker) {
        // The hook the base class uses to take a marker away; here the marker removes itself from
        // the map.
        marker.remove();
    }

    private Collection of(Marker marker) {
        // Narrows the base class's ownerOf result to this Collection type, so its listener fields
        // can be read.
        return (Collection) ownerOf(marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Collection owner = of(marker);
        // True only if an owner exists, it has a click listener, and that listener returns true.
        // Otherwise false, for example for a marker that was not added through a collection.
        return owner != null && owner.markerClickListener != null && owner.markerClickListener.onMarkerClick(marker);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        Collection owner = of(marker);
        // Drag start, drag and drag end each look the owner up again; a collection without a drag
        // listener ignores drags.
        if (owner != null && owner.markerDragListener != null) {
            owner.markerDragListener.onMarkerDragStart(marker);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        Collection owner = of(marker);
        if (owner != null && owner.markerDragListener != null) {
            owner.markerDragListener.onMarkerDrag(marker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        Collection owner = of(marker);
        if (owner != null && owner.markerDragListener != null) {
            owner.markerDragListener.onMarkerDragEnd(marker);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Collection owner = of(marker);
        // Goes only to the owning collection's listener; other collections never see clicks on
        // markers they don't own.
        if (owner != null && owner.infoWindowClickListener != null) {
            owner.infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** Not tied to a marker, so every collection's listener hears it. */
    @Override
    public void onInfoWindowClickLocation(int width, int height, int x, int y) {
        // Walks the collections in creation order; with none created, the click goes nowhere.
        for (Collection collection : collections) {
            if (collection.infoWindowClickListener != null) {
                collection.infoWindowClickListener.onInfoWindowClickLocation(width, height, x, y);
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Collection owner = of(marker);
        // Returns null when there is no owner or no adapter, and passes the adapter's own result
        // back unchanged.
        return owner != null && owner.infoWindowAdapter != null ? owner.infoWindowAdapter.getInfoWindow(marker) : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Collection owner = of(marker);
        // Same owner lookup as getInfoWindow, but for the contents hook.
        return owner != null && owner.infoWindowAdapter != null ? owner.infoWindowAdapter.getInfoContents(marker) : null;
    }

    /**
     * A group of markers with its own listeners and adapter. It is a non-static inner class, so
     * each collection belongs to one manager instance.
     */
    public class Collection extends MapObjectManager<Marker>.Collection {
        /**
         * All four start null, so this collection ignores its events until the matching setter is
         * called.
         */
        private TencentMap.OnMarkerClickListener markerClickListener;
        private TencentMap.OnMarkerDragListener markerDragListener;
        private TencentMap.OnInfoWindowClickListener infoWindowClickListener;
        private TencentMap.InfoWindowAdapter infoWindowAdapter;

        public Marker addMarker(MarkerOptions options) {
            // The marker is added to the map first and then passed to the base class's add;
            // whatever add returns is handed back.
            return add(map.addMarker(options));
        }

        public void setOnMarkerClickListener(TencentMap.OnMarkerClickListener listener) {
            // Replaces any earlier listener; passing null turns click handling off for this
            // collection only.
            markerClickListener = listener;
        }

        public void setOnMarkerDragListener(TencentMap.OnMarkerDragListener listener) {
            markerDragListener = listener;
        }

        public void setOnInfoWindowClickListener(TencentMap.OnInfoWindowClickListener listener) {
            infoWindowClickListener = listener;
        }

        public void setInfoWindowAdapter(TencentMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }
    }
}
