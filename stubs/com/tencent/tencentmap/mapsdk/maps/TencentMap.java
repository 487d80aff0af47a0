// Stand-in for the Tencent map SDK's TencentMap (its engine, libtxmapengine.so, has no JVM build):
// the map state without drawing. It keeps the camera, the view's padding, the objects on the map and
// the listeners, answers projection and bounds queries, and reports loading, camera moves, my-location
// fixes and, when a run tells it to (tap, longPress, dragMarker, tapInfoWindow, tapPoi,
// enterBuilding), the touches and indoor changes the engine would report.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlayOptions;
import com.tencent.tencentmap.mapsdk.maps.model.IndoorBuilding;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;
    /** How long animateCamera(update) takes, in ms. */
    static final long ANIMATION_MS = 300;
    /** How near (px) a tap must be to a marker's point to hit it. */
    static final int MARKER_HIT_PX = 24;

    /** What is on the map (markers, shapes, overlays) in the order added; remove() takes an object off. */
    public final List<Object> objects = new ArrayList<>();
    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Rect padding = new Rect();
    /** The SDK opens on Beijing. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 10, 0, 0);
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private boolean resumed;
    private boolean loaded;
    private boolean destroyed;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapPoiClickListener poiClickListener;
    private OnIndoorStateChangeListener indoorListener;
    private OnMyLocationChangeListener myLocationListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnPolygonClickListener polygonClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnCameraChangeListener cameraChangeListener;

    TencentMap(View view) {
        this.view = view;
    }

    /** Loading needs privacy consent and a resumed view; it is reported on the main looper. */
    void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed && !loaded && TencentMapInitializer.agreed) {
            main.post(this::load);
        }
    }

    private void load() {
        if (loaded || !resumed || destroyed) {
            return;
        }
        loaded = true;
        List<OnMapLoadedCallback> callbacks = new ArrayList<>(loadedCallbacks);
        loadedCallbacks.clear();
        for (OnMapLoadedCallback callback : callbacks) {
            callback.onMapLoaded();
        }
    }

    void destroy() {
        destroyed = true;
        setMyLocationEnabled(false);
        objects.clear();
        loadedCallbacks.clear();
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded) {
            main.post(callback::onMapLoaded);
        } else {
            loadedCallbacks.add(callback);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), padding);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, 0);
    }

    public void animateCamera(CameraUpdate update) {
        move(update, ANIMATION_MS);
    }

    /**
     * The duration is used, but the callback is ignored here; in the SDK, it is told when the
     * animation finishes or is cancelled.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        move(update, durationMs);
    }

    /** The camera takes its new place at once; the move is reported finished after the duration. */
    private void move(CameraUpdate update, long durationMs) {
        CameraPosition to = update.move.on(this);
        camera = new CameraPosition(to.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)), to.tilt, to.bearing);
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener == null) {
            return;
        }
        CameraPosition now = camera;
        listener.onCameraChange(now);
        if (durationMs <= 0) {
            listener.onCameraChangeFinished(now);
        } else {
            main.postDelayed(() -> listener.onCameraChangeFinished(now), durationMs);
        }
    }

    /** The camera that shows the box as large as fits the padded view, less paddingPx a side. */
    CameraPosition fit(LatLngBounds bounds, int paddingPx) {
        double width = Math.max(1, view.getWidth() - padding.left - padding.right - 2 * paddingPx);
        double height = Math.max(1, view.getHeight() - padding.top - padding.bottom - 2 * paddingPx);
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double zoom = Math.log(Math.min(width / ((east - west) * 256), height / ((south - north) * 256))) / Math.log(2);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), (west + east) / 2 * 360 - 180);
        return new CameraPosition(center, (float) zoom, 0, 0);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** A blank image of the view's size: nothing is drawn. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap image = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        main.post(() -> callback.onSnapshotReady(image));
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(this::onMyLocation);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(this::onMyLocation);
        } else {
            locationSource.deactivate();
        }
    }

    private void onMyLocation(Location location) {
        if (myLocationEnabled && myLocationListener != null) {
            myLocationListener.onMyLocationChange(location);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(this, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, options));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(this, options));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return add(new TileOverlay(this, options));
    }

    private <T> T add(T object) {
        objects.add(object);
        return object;
    }

    /** The view the engine shows as the marker's info window: the adapter's whole window, else its contents. */
    public View infoWindowOf(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        return window != null ? window : infoWindowAdapter.getInfoContents(marker);
    }

    /**
     * A tap at a view pixel: the topmost marker near it gets the click (its info window shows unless
     * the listener consumed it); else the topmost line near it or polygon around it; else the map,
     * and open info windows close.
     */
    public void tap(Point point) {
        Projection projection = getProjection();
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (objects.get(i) instanceof Marker) {
                Marker marker = (Marker) objects.get(i);
                Point at = projection.toScreenLocation(marker.getPosition());
                if (Math.abs(at.x - point.x) <= MARKER_HIT_PX && Math.abs(at.y - point.y) <= MARKER_HIT_PX) {
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                        marker.showInfoWindow();
                    }
                    return;
                }
            }
        }
        LatLng latLng = projection.fromScreenLocation(point);
        for (int i = objects.size() - 1; i >= 0; i--) {
            Object object = objects.get(i);
            if (object instanceof Polyline && polylineClickListener != null && nearLine(projection, ((Polyline) object).getPoints(), point)) {
                polylineClickListener.onPolylineClick((Polyline) object, latLng);
                return;
            }
            if (object instanceof Polygon && polygonClickListener != null && inside(projection, ((Polygon) object).getPoints(), point)) {
                polygonClickListener.onPolygonClick((Polygon) object, latLng);
                return;
            }
        }
        for (Object object : objects) {
            if (object instanceof Marker) {
                ((Marker) object).hideInfoWindow();
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    private static boolean nearLine(Projection projection, List<LatLng> points, Point p) {
        for (int i = 1; i < points.size(); i++) {
            Point a = projection.toScreenLocation(points.get(i - 1));
            Point b = projection.toScreenLocation(points.get(i));
            double dx = b.x - a.x, dy = b.y - a.y;
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy)));
            if (Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y) <= MARKER_HIT_PX / 2.0) {
                return true;
            }
        }
        return false;
    }

    /** Even-odd rule over the polygon's edges in view pixels. */
    private static boolean inside(Projection projection, List<LatLng> points, Point p) {
        boolean in = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            Point a = projection.toScreenLocation(points.get(i));
            Point b = projection.toScreenLocation(points.get(j));
            if ((a.y > p.y) != (b.y > p.y) && p.x < (double) (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }

    /** A tap on a point of interest of the base map. */
    public void tapPoi(MapPoi poi) {
        if (poiClickListener != null) {
            poiClickListener.onClicked(poi);
        }
    }

    /** The view comes over a building with indoor floors, showing one of them. */
    public void enterBuilding(IndoorBuilding building) {
        if (indoorListener != null) {
            indoorListener.onIndoorBuildingFocused();
            indoorListener.onIndoorLevelActivated(building);
        }
    }

    public void longPress(Point point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(point));
        }
    }

    /** A drag of a draggable marker to a new place: start, the move, end. */
    public void dragMarker(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    public void tapInfoWindow(Marker marker) {
        if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnIndoorStateChangeListener(OnIndoorStateChangeListener listener) {
        indoorListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnIndoorStateChangeListener {
        boolean onIndoorBuildingFocused();

        boolean onIndoorLevelActivated(IndoorBuilding building);

        boolean onIndoorBuildingDeactivated();
    }

    public interface OnMapPoiClickListener {
        void onClicked(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon, LatLng latLng);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    /** Told when an animated move ends; the app passes none. */
    public interface CancelableCallback {
    }
}
