/*
 * Wraps the map SDK view so that React props, child views and host lifecycle events drive a map,
 * and SDK callbacks come back as React events. Region and camera props that arrive before the map
 * loads are stored and applied by applyInitialCamera inside setupMap, and moves made while the
 * view has no size are parked in pendingBounds or pendingCamera until applyPendingCamera runs.
 * Child features are kept in an ordered list plus per-type lookup maps, which turn SDK click and
 * drag callbacks back into their React views. An optional snapshot overlay and loading layer cover
 * the map while caching is enabled, and setupMap registers a lifecycle listener that pauses,
 * resumes and destroys the SDK view.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.common.UIManagerType;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.IndoorBuilding;
import com.tencent.tencentmap.mapsdk.maps.model.IndoorLevel;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * React Native map view on top of the map SDK's TextureMapView. Child views become map features
 * through addFeature. Events reach JavaScript through the manager or the event dispatcher. The map
 * field is set only once setupMap has run from the map-loaded callback; the padding and location
 * props go to the SDK's map (getMap) at once.
 */
public class MapView extends TextureMapView
        implements
        TencentMap.InfoWindowAdapter,
        TencentMap.OnMarkerDragListener,
        TencentMap.OnIndoorStateChangeListener,
        TencentMap.OnMapPoiClickListener {
    /**
     * Null until the map-loaded callback runs setupMap, so every method that dereferences it
     * either checks for null or runs only after loading.
     */
    public TencentMap map;
    private final ThemedReactContext reactContext;
    private final MapManager manager;
    private final UserLocationSource locationSource;
    /**
     * Pixel padding passed to newLatLngBounds by the three fit methods, so fitted points stay at
     * least this far from the view edges.
     */
    private final int boundsPadding = 50;
    /**
     * Set to true only after setupMap has finished inside the map-loaded callback; updateCacheView
     * takes snapshots and showLoading shows the loading layer only on the matching side of this
     * flag.
     */
    private Boolean mapLoaded = false;
    private RelativeLayout loadingLayout;
    private ProgressBar loadingIndicator;
    private ImageView cacheImage;
    private Integer loadingBackgroundColor = null;
    private Integer loadingIndicatorColor = null;
    private boolean showsUserLocation = false;
    private boolean handlePanDrag = false;
    private boolean moveOnMarkerPress = true;
    private boolean cacheEnabled = false;
    private ReadableMap initialRegion;
    private ReadableMap region;
    /**
     * Makes initialRegion apply at most once: setInitialRegion and applyInitialCamera each set it
     * after applying, so later changes to the prop only update the stored value.
     */
    private boolean initialRegionApplied = false;
    /**
     * Bounds of a region applied while the view had zero width or height; applyPendingCamera
     * replays them once a size is known and clears both pending fields.
     */
    private LatLngBounds pendingBounds;
    private ReadableMap camera;
    /**
     * Camera update from applyCamera that could not run because the view had no size yet;
     * applyPendingCamera uses it only when no pendingBounds are waiting.
     */
    private CameraUpdate pendingCamera;
    /**
     * onCameraChangeFinished dispatches region events only while this is non-zero. onCameraChange
     * sets it, so every finished move that was seen moving counts.
     */
    private int trackCameraBounds = 0;
    /**
     * Last bounds sent as a finished region event; onCameraChange clears it so the next finished
     * move always dispatches, and identical bounds in between are dropped.
     */
    private LatLngBounds lastBounds;
    private final EventDispatcher eventDispatcher;
    private MarkerManager markerLayer;
    private MarkerManager.Collection markerHandle;
    private PolylineManager polylineLayer;
    private PolylineManager.Collection polylineHandle;
    private PolygonManager polygonLayer;
    private PolygonManager.Collection polygonHandle;
    private GroundOverlayManager overlayLayer;
    private GroundOverlayManager.Collection overlayHandle;
    private CircleManager.Collection circleHandle;

    /**
     * Currently selected marker view, or null; selectMarker compares against it by reference so
     * selecting the same marker twice sends no events.
     */
    private MapMarker selectedMarker;

    private final GestureDetectorCompat gestureDetector;

    /**
     * Hidden container that holds marker views after addFeature takes them from their React
     * parent, so they stay attached to a window while the SDK draws the markers.
     */
    private final ViewAttacherGroup markerAttacher;
    /**
     * Features in insertion order as given by React child indices; getFeatureAt, getFeatureCount
     * and removeFeature index into it, and the fit methods iterate it.
     */
    private final List features = new ArrayList();
    /**
     * Maps SDK objects back to their React views so callbacks that only receive the SDK object can
     * find the view to notify; addFeature fills these maps and removeFeature empties them.
     */
    private final Map markersByFeature = new HashMap();
    private final Map heatmapsByFeature = new HashMap();
    private final Map overlaysByFeature = new HashMap();
    private final Map polylinesByFeature = new HashMap();
    private final Map polygonsByFeature = new HashMap();

    /**
     * Registered at the end of setupMap and removed by destroy, so a view destroyed before its map
     * loads never has one.
     */
    private LifecycleEventListener lifecycleListener;
    /**
     * Written under the view's lock by the lifecycle callbacks and destroy; the layout listener
     * skips cache refreshes while it is true.
     */
    private boolean paused = false;
    private boolean destroyed = false;
    /**
     * Either permission is enough for hasLocationPermission, so coarse-only access still enables
     * the location layer.
     */
    private static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    public MapView(final ThemedReactContext reactContext, ReactApplicationContext appContext, final MapManager manager, TencentMapOptions options){
        // The SDK view must be built with a usable context, so pickContext chooses one before
        // anything else runs.
        super(pickContext(reactContext, appContext), options);
        this.manager = manager;
        this.reactContext = reactContext;
        // Both privacy flags are set before the map is used further and before the location source
        // is created below.
        TencentMapInitializer.setAgreePrivacy(true);
        TencentLocationManager.setUserAgreePrivacy(true);

        // Starts the SDK view at once, since no lifecycle listener exists yet to resume it; the
        // listener that handles later pauses is only registered in setupMap.
        super.onResume();
        getMap().addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
               @Override
               public void onMapLoaded() {
                 // Order matters: setupMap sets the map field and creates the feature collections
                 // before mapLoaded turns true, so updateCacheView can take a snapshot and feature
                 // code finds its handles.
                 MapView.this.setupMap(MapView.this.getMap());
                 MapView.this.mapLoaded = true;
                 manager.pushEvent(MapView.getReactContext(MapView.this), MapView.this, "onMapLoaded", new WritableNativeMap());
                 MapView.this.updateCacheView();
               }
        });
       this.locationSource = new UserLocationSource(reactContext);

       // Gestures are only observed here; dispatchTouchEvent passes every event to this detector
       // and then to the SDK view regardless of what these callbacks return.
       this.gestureDetector = new GestureDetectorCompat(reactContext, new GestureDetector.SimpleOnGestureListener() {
           @Override
                public boolean onDoubleTap(MotionEvent e) {
                 MapView.this.doubleTapPress(e);
                 return false;
               }

            @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                 // Pan-drag events go out only when the handlePanDrag prop is on, and they carry
                 // the coordinate under the current finger position, not the scroll distance.
                 if(MapView.isHandlePanDrag(MapView.this)) {
                     MapView.this.pushPanDrag(e2);
                 }
                 return false;
               }
        });

       addOnLayoutChangeListener(new OnLayoutChangeListener() {
               @Override
               public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                 // A resize invalidates the cached snapshot, so a new one is taken unless the host
                 // is paused.
                 if (!MapView.isPaused(MapView.this)) {
                     MapView.this.updateCacheView();
                 }
               }
        });

       // Region events go through the Fabric event dispatcher, unlike the other events, which go
       // through the manager.
       this.eventDispatcher = UIManagerHelper.getUIManager(reactContext, UIManagerType.FABRIC).getEventDispatcher();
       this.markerAttacher = new ViewAttacherGroup(reactContext);
       // zero-sized and placed far off-screen so attached marker views stay invisible
       FrameLayout.LayoutParams markerAttacherLayoutParams = new FrameLayout.LayoutParams(0, 0);
       markerAttacherLayoutParams.width = 0;
       markerAttacherLayoutParams.height = 0;
       markerAttacherLayoutParams.leftMargin = 99999999;
       markerAttacherLayoutParams.topMargin = 99999999;
       this.markerAttacher.setLayoutParams(markerAttacherLayoutParams);
       this.addView(this.markerAttacher);
    }

    private static boolean isContextUnusable(Context ctx) {
        return ctx == null || ctx.getResources() == null ||
                ctx.getResources().getConfiguration() == null;
    }

    /**
     * Prefers the current activity from the application context; otherwise keeps the themed
     * context unless it is unusable, then tries its activity and finally its application context.
     * If every candidate fails the checks, the themed context is returned anyway.
     */
    private static Context pickContext(ThemedReactContext reactContext, ReactApplicationContext appContext) {
        Context context = reactContext;

        if (!isContextUnusable(appContext.getCurrentActivity())) {
            context = appContext.getCurrentActivity();
        } else if (isContextUnusable(context)) {
            if (!isContextUnusable(reactContext.getCurrentActivity())) {
                context = reactContext.getCurrentActivity();
            } else if (!isContextUnusable(reactContext.getApplicationContext())) {
                context = reactContext.getApplicationContext();
            }
        }

        return context;
    }

    /**
     * Builds the common event payload: the geographic coordinate plus its screen position from the
     * map projection. It needs a loaded map, because it dereferences the map field without a
     * check.
     */
    public WritableMap buildEventMap(LatLng latLng) {
        WritableMap event = new WritableNativeMap();

        WritableMap coord = new WritableNativeMap();
          coord.putDouble("latitude", latLng.latitude);
          coord.putDouble("longitude", latLng.longitude);
        event.putMap("coordinate", coord);

        Point pt = this.map.getProjection().toScreenLocation(latLng);
        WritableMap position = new WritableNativeMap();
          position.putDouble("x", pt.x);
          position.putDouble("y", pt.y);
        event.putMap("position", position);

        return event;
    }

    /**
     * Turns a JavaScript camera object into an SDK camera position; returns null for a null map so
     * applyCamera can skip it. The center is optional, but pitch, heading and zoom are read
     * without a presence check, so callers are expected to supply all three.
     */
    public static CameraPosition toCameraPosition(ReadableMap camera) {
        if (camera == null)
            return null;

        CameraPosition.Builder cameraPosition = new CameraPosition.Builder();

        ReadableMap cameraCenter = camera.getMap("center");
        if (cameraCenter != null) {
            double lng = cameraCenter.getDouble("longitude");
            double lat = cameraCenter.getDouble("latitude");
            LatLng coords = new LatLng(lat, lng);
            cameraPosition.target(coords);
        }

        cameraPosition.tilt((float) camera.getDouble("pitch"));
        cameraPosition.bearing((float) camera.getDouble("heading"));
        cameraPosition.zoom((float) camera.getDouble("zoom"));

        return  cameraPosition.build();
    }

    /**
     * Looks up the view for an SDK marker by identity first. If the SDK hands back a different
     * instance, it scans the registered markers for one with an equal position and title, and
     * returns null when nothing matches.
     */
    private MapMarker findMapMarker(Marker marker) {
        MapMarker mapMarker = (MapMarker) markersByFeature.get(marker);
        if (mapMarker != null)
            return mapMarker;
        // fallback for marker instances that are not registered in markersByFeature
        for (Map.Entry<Marker, MapMarker> entry : (Set<Map.Entry<Marker,MapMarker>>) markersByFeature.entrySet()) {
            if (entry.getKey().getPosition().equals(marker.getPosition()) && entry.getKey().getTitle().equals(marker.getTitle())) {
                mapMarker = entry.getValue();
                break;
            }
        }
        return mapMarker;
    }

    /**
     * Synchronized so overlapping calls cannot interleave their deselect and select events. Each
     * change sends a deselect pair for the old marker, then a select pair for the new one; passing
     * null only deselects.
     */
    private synchronized void selectMarker(MapMarker marker) {
        if (selectedMarker == marker) return;

        if (selectedMarker != null) {
            // A separate payload is built for each push because a native map is consumed when it
            // is sent; one goes to the marker view and one to the map view.
            WritableMap originalEventData = buildEventMap(selectedMarker.getPosition());
              originalEventData.putString("action", "marker-deselect");
              originalEventData.putString("id", selectedMarker.getIdentifier());
            manager.pushEvent(reactContext, selectedMarker, "onDeselect", originalEventData);

            WritableMap newEventData = buildEventMap(selectedMarker.getPosition());
              newEventData.putString("action", "marker-deselect");
              newEventData.putString("id", selectedMarker.getIdentifier());
            manager.pushEvent(reactContext, this, "onMarkerDeselect", newEventData);

        }

        if (marker != null) {
            WritableMap originalEventData = buildEventMap(marker.getPosition());
              originalEventData.putString("action", "marker-select");
              originalEventData.putString("id", marker.getIdentifier());
            manager.pushEvent(reactContext, marker, "onSelect", originalEventData);

            WritableMap newEventData = buildEventMap(marker.getPosition());
              newEventData.putString("action", "marker-select");
              newEventData.putString("id", marker.getIdentifier());
            manager.pushEvent(reactContext, this, "onMarkerSelect", newEventData);
        }

        selectedMarker = marker;
    }

    /**
     * Detaches the snapshot view from whatever parent holds it and drops the reference so
     * getCacheImageView creates a fresh one next time.
     */
    private void removeCacheImage() {
        if (cacheImage != null) {
            ((ViewGroup) cacheImage.getParent()).removeView(cacheImage);
            cacheImage = null;
        }
    }

    private void removeLoadingIndicator() {
        if (loadingIndicator != null) {
            ((ViewGroup) loadingIndicator.getParent()).removeView(loadingIndicator);
            loadingIndicator = null;
        }
    }

    /**
     * The indicator is removed first because it sits inside the layout; both references are
     * cleared so the getters can rebuild them later.
     */
    private void removeLoadingLayout() {
        removeLoadingIndicator();
        if (loadingLayout != null) {
            ((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
            loadingLayout = null;
        }
    }

    /**
     * Creates the spinner lazily and reapplies any stored tint on every call, so a color set
     * before creation still takes effect.
     */
    private ProgressBar getMapLoadingProgressBar() {
        if (loadingIndicator == null) {
            loadingIndicator = new ProgressBar(getContext());
            loadingIndicator.setIndeterminate(true);
        }

        if (loadingIndicatorColor != null) {
            setLoadingIndicatorColor(loadingIndicatorColor);
        }

        return loadingIndicator;
    }

    /**
     * Lazily adds a full-size image view on top of the map, hidden until a snapshot is ready.
     */
    private ImageView getCacheImageView() {
        if (cacheImage == null) {
            cacheImage = new ImageView(getContext());

            this.addView(cacheImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            cacheImage.setVisibility(View.INVISIBLE);
        }

        return cacheImage;
    }

    /**
     * Builds the full-size loading layer once, with the spinner centered inside it. The background
     * set on creation is then overridden by setLoadingBackgroundColor: with no color stored, the
     * layer ends up white rather than light gray.
     */
    private RelativeLayout getMapLoadingLayoutView() {
        if (loadingLayout == null) {
            loadingLayout = new RelativeLayout(getContext());
            loadingLayout.setBackgroundColor(Color.LTGRAY);

            this.addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            loadingLayout.addView(getMapLoadingProgressBar(), params);
            loadingLayout.setVisibility(View.INVISIBLE);
        }

        setLoadingBackgroundColor(loadingBackgroundColor);

        return loadingLayout;
    }

    /**
     * With caching on, the loading layer shows until the snapshot callback swaps in the image;
     * before the map loads only the loading layer appears, and onMapLoaded calls this again to
     * take the snapshot. With caching off, the snapshot view goes, and the loading layer is
     * removed only once the map has loaded.
     */
    private void updateCacheView() {
        if (cacheEnabled) {
            final ImageView cacheView = getCacheImageView();
            final RelativeLayout loadingView = getMapLoadingLayoutView();

            cacheView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);

            if (mapLoaded) {
                TencentMap.SnapshotReadyCallback callback = new TencentMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        cacheView.setImageBitmap(snapshot);
                        cacheView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                };

                map.snapshot(callback);
            }
        } else {
            removeCacheImage();
            if (mapLoaded)
                removeLoadingLayout();
        }
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        updateCacheView();
    }

    public void setHandlePanDrag(boolean handlePanDrag) {
        this.handlePanDrag = handlePanDrag;
    }

    public void setMoveOnMarkerPress(boolean moveOnMarkerPress) {
        this.moveOnMarkerPress = moveOnMarkerPress;
    }

    /**
     * Stores the color for later creation and applies it now if the layer exists; a null color
     * means white.
     */
    public void setLoadingBackgroundColor(Integer color) {
        loadingBackgroundColor = color;
        if (loadingLayout != null) {
            if (color == null) {
                loadingLayout.setBackgroundColor(Color.WHITE);
            } else {
                loadingLayout.setBackgroundColor(color);
            }
        }
    }

    /**
     * The stored value stays null when no color is given, while the spinner is tinted with a fixed
     * gray. Progress, secondary progress and indeterminate tints are all set, so the spinner is
     * colored in every mode.
     */
    public void setLoadingIndicatorColor(Integer color) {
        loadingIndicatorColor = color;
        if (loadingIndicator != null) {
            if (color == null) {
                color = Color.parseColor("#606060");
            }
            ColorStateList tintList = ColorStateList.valueOf(color);
            ColorStateList tintList2 = ColorStateList.valueOf(color);
            ColorStateList tintList3 = ColorStateList.valueOf(color);

            loadingIndicator.setProgressTintList(tintList);
            loadingIndicator.setSecondaryProgressTintList(tintList2);
            loadingIndicator.setIndeterminateTintList(tintList3);
        }
    }

    /**
     * Shows the loading layer only while the map has not loaded; passing false does nothing here,
     * and the layer is removed by updateCacheView after loading.
     */
    public void showLoading(boolean show) {
        if (show && !mapLoaded) {
            RelativeLayout loadingView = getMapLoadingLayoutView();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applied at once only the first time and only when the map exists; otherwise it waits for
     * applyInitialCamera in setupMap.
     */
    public void setInitialRegion(ReadableMap initialRegion) {
        this.initialRegion = initialRegion;
        if (!initialRegionApplied && map != null) {
            applyRegion(initialRegion);
            initialRegionApplied = true;
        }
    }

    /**
     * Every non-null region is applied while the map exists; before that it is only stored for
     * applyInitialCamera.
     */
    public void setRegion(ReadableMap region) {
        this.region = region;
        if (region != null && map != null) {
            applyRegion(region);
        }
    }

    public void setCamera(ReadableMap camera) {
        this.camera = camera;
        if (camera != null && map != null) {
            applyCamera(camera);
        }
    }

    /**
     * Priority on first load is initialRegion, then region, then camera. With none set,
     * applyCamera receives null and returns without moving.
     */
    private void applyInitialCamera() {
        if (initialRegion != null) {
            applyRegion(initialRegion);
            initialRegionApplied = true;
        } else if (region != null) {
            applyRegion(region);
        } else {
            applyCamera(camera);
        }
    }

    /**
     * Moves at once when the view has a size, which also clears any parked camera; with zero width
     * or height the update is parked for applyPendingCamera.
     */
    public void applyCamera(ReadableMap camera) {
        CameraPosition position = toCameraPosition(camera);
        if (position == null) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
        if (super.getHeight() > 0 && super.getWidth() > 0) {
            map.moveCamera(update);
            pendingCamera = null;
        } else {
            pendingCamera = update;
        }
    }

    /**
     * Converts a center-and-span region into bounds. For example, latitude 30, longitude 120,
     * latitudeDelta 0.2 and longitudeDelta 0.4 give southwest (29.9, 119.8) and northeast (30.1,
     * 120.2). Without a view size the camera jumps to the center at zoom 10 and keeps the bounds
     * for applyPendingCamera.
     */
    private void applyRegion(ReadableMap region) {
        if (region == null) return;
        double longitude = region.getDouble("longitude");
        double latitude = region.getDouble("latitude");
        double longitudeDelta = region.getDouble("longitudeDelta");
        double latitudeDelta = region.getDouble("latitudeDelta");

        LatLngBounds bounds = new LatLngBounds(
                new LatLng(latitude - latitudeDelta / 2, longitude - longitudeDelta / 2), // southwest
                new LatLng(latitude + latitudeDelta / 2, longitude + longitudeDelta / 2)  // northeast
        );
        if (super.getHeight() > 0 && super.getWidth() > 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
            pendingBounds = null;
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude, longitude),
                    10
            ));
            pendingBounds = bounds;
        }
    }

    /**
     * Fits the bounds with zero padding; a duration of zero or less jumps, anything larger
     * animates for that many milliseconds.
     */
    public void animateToBounds(LatLngBounds bounds, int duration) {
        if (this.map == null) return;

        if (duration <= 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), duration, null);
        }
    }

    public void applyCameraOptions(ReadableMap options, ReadableMap extra){
    }
    /**
     * Starts from the current camera and overrides only the keys present, so a camera holding only
     * heading 90 at zoom 12 keeps zoom 12 and turns the bearing to 90.
     */
    public void animateToCamera(ReadableMap camera, int duration) {
        if (this.map == null)
            return;

        CameraPosition.Builder position = new CameraPosition.Builder(this.map.getCameraPosition());

        if (camera.hasKey("zoom"))
            position.zoom((float) camera.getDouble("zoom"));
        if (camera.hasKey("heading"))
            position.bearing((float) camera.getDouble("heading"));
        if (camera.hasKey("pitch"))
            position.tilt((float) camera.getDouble("pitch"));
        if (camera.hasKey("center")) {
            ReadableMap center = camera.getMap("center");
            position.target(new LatLng(center.getDouble("latitude"), center.getDouble("longitude")));
        }

        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position.build());
        if (duration <= 0) {
            map.moveCamera(update);
        } else {
            map.animateCamera(update, duration, null);
        }
    }

    /**
     * Takes a map of width and height floats. Pending bounds win over a pending camera, and both
     * are cleared after a replay so neither runs twice.
     */
    public void applyPendingCamera(Object args) {
        if (pendingBounds != null) {
            HashMap<String, Float> data = (HashMap<String, Float>) args;
            int w = data.get("width") == null ? 0 : data.get("width").intValue();
            int h = data.get("height") == null ? 0 : data.get("height").intValue();
            if (w > 0 && h > 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(pendingBounds, 0));
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(pendingBounds, 0));
            }
            pendingBounds = null;
            pendingCamera = null;
        } else if (pendingCamera != null) {
            map.moveCamera(pendingCamera);
            pendingCamera = null;
        }
    }

    /**
     * Base map padding in pixels set by setMapPadding; setPaddingDp adds to it and
     * fitToCoordinates restores it after fitting.
     */
    int paddingLeft;
    int paddingRight;
    int paddingTop;
    int paddingBottom;
    public void setMapPadding(int left, int top, int right, int bottom) {
        getMap().setPadding(left, top, right, bottom);
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }

    // applies dp padding on top of the stored map padding
    private void setPaddingDp(int left, int top, int right, int bottom) {
        double density = getResources().getDisplayMetrics().density;
        this.map.setPadding(
                (int) (left * density) + paddingLeft,
                (int) (top * density) + paddingTop,
                (int) (right * density) + paddingRight,
                (int) (bottom * density) + paddingBottom);
    }

    /**
     * Without a granted location permission only the flag is stored; onHostResume applies it later
     * if permission exists by then.
     */
    public void setShowsUserLocation(boolean showLocation) {
        this.showsUserLocation = showLocation;
        if (hasLocationPermission()) {
            getMap().setLocationSource(locationSource);
            getMap().setMyLocationEnabled(showLocation);
        }
    }

    /**
     * The three location settings are passed straight to the location source, which the map uses
     * once setShowsUserLocation or onHostResume installs it.
     */
    public void setUserLocationUpdateInterval(int interval) {
        this.locationSource.setInterval(interval);
    }

    public void setUserLocationPriority(int priority) {
        this.locationSource.setPriority(priority);
    }

    public void setUserLocationFastestInterval(int interval) {
        this.locationSource.setFastestInterval(interval);
    }

    public void setShowsMyLocationButton(boolean showButton) {
        // Turning the button off is always applied; turning it on needs a location permission.
        if (hasLocationPermission() || !showButton) {
            getMap().getUiSettings().setMyLocationButtonEnabled(showButton);
        }
    }

    public void setToolbarEnabled(boolean toolbarEnabled) {
        hasLocationPermission();
    }

    public void setKmlSrc(String kmlSrc) {
    }

    public void setIndoorActiveLevelIndex(int levelIndex) {
    }

    @Override
    public boolean onIndoorLevelActivated(IndoorBuilding building) {
        if (building == null) {
            return false;
        }
        int activeLevelIndex = building.getActiveLevelIndex();
        if (activeLevelIndex < 0 || activeLevelIndex >= building.getLevels().size()) {
            return false;
        }
        IndoorLevel activeLevel = building.getLevels().get(activeLevelIndex);
        WritableMap event = Arguments.createMap();
        WritableMap levelMap = Arguments.createMap();
        levelMap.putInt("activeLevelIndex", activeLevelIndex);
        levelMap.putString("name", activeLevel.getName());
        levelMap.putString("shortName", activeLevel.getName());
        event.putMap("IndoorLevel", levelMap);
        manager.pushEvent(reactContext, this, "onIndoorLevelActivated", event);
        return true;
    }

    @Override
    public boolean onIndoorBuildingFocused() {
        return false;
    }

    @Override
    public boolean onIndoorBuildingDeactivated() {
        return false;
    }

    /**
     * Synchronized with the lifecycle callbacks, which lock the same view. A second call returns
     * at once; otherwise the listener is unregistered and the SDK view is paused if needed before
     * it is destroyed.
     */
    public synchronized void destroy() {
        if (this.destroyed) {
            return;
        }

        this.destroyed = true;
        if (this.lifecycleListener != null && this.reactContext != null) {
            this.reactContext.removeLifecycleEventListener(this.lifecycleListener);
            this.lifecycleListener = null;
        }

        if (!this.paused) {
            this.onPause();
            this.paused = true;
        }

        this.onDestroy();
    }

    /**
     * Needs setupMap to have run, because the collection handles are created there. Markers are
     * moved into the hidden attacher and kept invisible while they change parent. A plain
     * ViewGroup has each child inserted at the same index, so children A and B at index 0 end up
     * ordered B then A. Any other view becomes an ordinary child and is not tracked.
     */
    public void addFeature(View child, int index) {
        if (child instanceof MapMarker) {
            MapMarker annotation = (MapMarker)child;
            annotation.addToCollection(this.markerHandle);
            this.features.add(index, annotation);

            // The original visibility is saved and restored so the move between parents does not
            // change what the React side set.
            int visibility = annotation.getVisibility();
            annotation.setVisibility(View.INVISIBLE);
            ViewGroup currentParent = (ViewGroup) annotation.getParent();
            if (currentParent != null) {
                currentParent.removeView(annotation);
            }
            this.markerAttacher.addView(annotation);
            annotation.setVisibility(visibility);

            // The SDK marker only exists after addToCollection above, so registration has to come
            // after it.
            Marker marker = (Marker) annotation.getFeature();
            this.markersByFeature.put(marker, annotation);
        } else if (child instanceof MapPolyline) {
            MapPolyline polyline = (MapPolyline)child;
            polyline.addToMap(this.polylineHandle);
            this.features.add(index, polyline);
            Polyline polylineFeature = (Polyline) polyline.getFeature();
            this.polylinesByFeature.put(polylineFeature, polyline);
        } else if(child instanceof  MapPolygon) {
            MapPolygon polygon = (MapPolygon)child;
            polygon.addToMap(this.polygonHandle);
            this.features.add(index, polygon);
            Polygon polygonFeature = (Polygon)polygon.getFeature();
            this.polygonsByFeature.put(polygonFeature, polygon);
        } else if (child instanceof MapCircle) {
            MapCircle circle = (MapCircle)child;
            circle.addToMap(this.circleHandle);
            this.features.add(index, circle);
        } else if (child instanceof MapOverlay) {
            MapOverlay overlay = (MapOverlay)child;
            overlay.addToMap(this.overlayHandle);
            this.features.add(index, overlay);
            GroundOverlay overlayFeature = (GroundOverlay)overlay.getFeature();
            this.overlaysByFeature.put(overlayFeature, overlay);
        } else if (child instanceof MapHeatmap) {
            MapHeatmap heatmap = (MapHeatmap)child;
            heatmap.addToMap(this.map);
            this.features.add(index, heatmap);
            TileOverlay heatmapFeature = (TileOverlay) heatmap.getFeature();
            this.heatmapsByFeature.put(heatmapFeature, heatmap);
        } else if (child instanceof  ViewGroup) {
            ViewGroup children = (ViewGroup)child;

            for(int i = 0; i < children.getChildCount(); ++i) {
                this.addFeature(children.getChildAt(i), index);
            }
        } else {
            this.addView(child, index);
        }

    }

    public View getFeatureAt(int index) {
        return (View)this.features.get(index);
    }

    public int getFeatureCount() {
        return this.features.size();
    }

    /**
     * Removes the entry at the React index and undoes the matching registration. Circles have no
     * lookup entry, and types not listed here are removed from the map directly.
     */
    public void removeFeature(int index) {
        MapFeature feature = (MapFeature)this.features.remove(index);
        if (feature instanceof MapMarker) {
            this.markersByFeature.remove(feature.getFeature());
            feature.removeFromMap(this.markerHandle);
            this.markerAttacher.removeView(feature);
        } else if (feature instanceof MapHeatmap) {
            this.heatmapsByFeature.remove(feature.getFeature());
            feature.removeFromMap(this.map);
        } else if (feature instanceof MapCircle) {
            feature.removeFromMap(this.circleHandle);
        } else if (feature instanceof MapOverlay) {
            this.overlaysByFeature.remove(feature.getFeature());
            feature.removeFromMap(this.overlayHandle);
        } else if (feature instanceof MapPolygon) {
            this.polygonsByFeature.remove(feature.getFeature());
            feature.removeFromMap(this.polygonHandle);
        } else if (feature instanceof MapPolyline) {
            this.polylinesByFeature.remove(feature.getFeature());
            feature.removeFromMap(this.polylineHandle);
        } else {
            feature.removeFromMap(this.map);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        WritableMap event;

        // Push event to MapView
        event = buildEventMap(marker.getPosition());
        manager.pushEvent(reactContext, this, "onMarkerDrag", event);

        // Push event to Marker
        MapMarker markerView = this.findMapMarker(marker);
        event = buildEventMap(marker.getPosition());
        manager.pushEvent(reactContext, markerView, "onDrag", event);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        WritableMap event;

        // Push event to MapView
        event = buildEventMap(marker.getPosition());
        manager.pushEvent(reactContext, this, "onMarkerDragEnd", event);

        // Push event to Marker
        MapMarker markerView = this.findMapMarker(marker);
        event = buildEventMap(marker.getPosition());
        manager.pushEvent(reactContext, markerView, "onDragEnd", event);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        WritableMap event;

        // Push event to MapView
        event = buildEventMap(marker.getPosition());
        manager.pushEvent(reactContext, this, "onMarkerDragStart", event);

        // Push event to Marker
        MapMarker markerView = this.findMapMarker(marker);
        event = buildEventMap(marker.getPosition());
        manager.pushEvent(reactContext, markerView, "onDragStart", event);
    }
    @Override
    public void onClicked(MapPoi mapPoi) {
        WritableMap event = buildEventMap(mapPoi.position);
        event.putString("placeId", mapPoi.poiId);
        event.putString("name", mapPoi.name);
        manager.pushEvent(reactContext, this, "onPoiClick", event);
    }

    /**
     * Does nothing after destroy. Creates one collection per feature type, routes marker and shape
     * callbacks through them, applies the initial camera before onMapReady is sent, and registers
     * the host lifecycle listener last.
     */
    public void setupMap(TencentMap m) {
        if (destroyed)
            return;
        this.map = m;

        this.markerLayer = new MarkerManager(m);
        this.markerHandle = markerLayer.newCollection();

        this.polygonLayer = new PolygonManager(m);
        this.polygonHandle = polygonLayer.newCollection();

        this.polylineLayer = new PolylineManager(m);
        this.polylineHandle = polylineLayer.newCollection();

        this.circleHandle = new CircleManager(m).newCollection();

        this.overlayLayer = new GroundOverlayManager(m);
        this.overlayHandle = overlayLayer.newCollection();

        // Set up overlays
        this.markerHandle.setInfoWindowAdapter(this);
        this.markerHandle.setOnMarkerDragListener(this);
        this.map.setOnMapPoiClickListener(this);
        this.map.setOnIndoorStateChangeListener(this);
        this.applyInitialCamera();

        manager.pushEvent(reactContext, this, "onMapReady", new WritableNativeMap());
        final MapView view = this;
        // Location updates carry the time in milliseconds as a double, the bearing as heading and
        // whether a mock provider produced the fix.
        m.setOnMyLocationChangeListener(new TencentMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                WritableMap event = new WritableNativeMap();

                WritableMap coord = new WritableNativeMap();
                  coord.putDouble("latitude", location.getLatitude());
                  coord.putDouble("longitude", location.getLongitude());
                  coord.putDouble("altitude", location.getAltitude());
                  coord.putDouble("timestamp", location.getTime());
                  coord.putDouble("accuracy", location.getAccuracy());
                  coord.putDouble("speed", location.getSpeed());
                  coord.putDouble("heading", location.getBearing());
                  coord.putBoolean("isFromMockProvider", location.isFromMockProvider());
                event.putMap("coordinate", coord);

                manager.pushEvent(MapView.getReactContext(MapView.this), view, "onUserLocationChange", event);
            }
        });
        // Sends press events to the map view and the marker view, then selects the marker. With
        // moveOnMarkerPress on it returns false so the click is not reported as consumed;
        // otherwise it shows the info window itself and returns true.
        this.markerHandle.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MapMarker markerView = findMarkerFor(view, marker);

                WritableMap event;

                event = buildEventMap(marker.getPosition());
                  event.putString("action", "marker-press");
                  event.putString("id", markerView.getIdentifier());
                manager.pushEvent(MapView.getReactContext(MapView.this), view, "onMarkerPress", event);

                event = buildEventMap(marker.getPosition());
                  event.putString("action", "marker-press");
                  event.putString("id", markerView.getIdentifier());
                manager.pushEvent(MapView.getReactContext(MapView.this), markerView, "onPress", event);

                MapView.selectMarkerOf(MapView.this, markerView);

                if (MapView.isMoveOnMarkerPress(view)) return false;

                marker.showInfoWindow();

                return true;
            }
        });
        // Shape clicks report the tapped coordinate to the view found in the lookup map that
        // addFeature filled.
        polygonHandle.setOnPolygonClickListener(new TencentMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon, LatLng latLng) {

                WritableMap event = buildEventMap(latLng);
                  event.putString("action", "polygon-press");
                manager.pushEvent(reactContext, (View) MapView.getPolygonsByFeature(MapView.this).get(polygon), "onPress", event);
            }
        });

        polylineHandle.setOnPolylineClickListener(new TencentMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline, LatLng latLng) {
                WritableMap event = buildEventMap(latLng);
                  event.putString("action", "polyline-press");
                manager.pushEvent(reactContext, (View) MapView.getPolylinesByFeature(MapView.this).get(polyline), "onPress", event);
            }
        });

        // A tap on empty map also clears the marker selection, sending deselect events if a marker
        // was selected.
        m.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                WritableMap event = buildEventMap(latLng);
                  event.putString("action", "press");
                manager.pushEvent(reactContext, view, "onPress", event);

                MapView.selectMarkerOf(view, null);
            }
        });

        // A callout tap sends up to three events: to the map view, to the marker view and, when
        // the marker has a callout view, to that callout.
        markerHandle.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                WritableMap event;

                event = buildEventMap(marker.getPosition());
                  event.putString("action", "callout-press");
                manager.pushEvent(reactContext, MapView.this, "onCalloutPress", event);

                event = buildEventMap(marker.getPosition());
                  event.putString("action", "callout-press");
                MapMarker markerView = MapView.findMarkerFor(MapView.this, marker);
                manager.pushEvent(MapView.getReactContext(MapView.this), markerView, "onCalloutPress", event);

                event = buildEventMap(marker.getPosition());
                  event.putString("action", "callout-press");
                MapCallout infoWindow = markerView.getCalloutView();
                if (infoWindow != null) {
                    manager.pushEvent(MapView.getReactContext(MapView.this), infoWindow, "onPress", event);
                }

            }

            @Override
            public void onInfoWindowClickLocation(int width, int height, int x, int y) {

            }
        });

        m.setOnMapLongClickListener(new TencentMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                WritableMap event;

                event = buildEventMap(latLng);
                  event.putString("action", "long-press");
                manager.pushEvent(MapView.getReactContext(MapView.this), MapView.this, "onLongPress", event);
            }
        });
        m.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                lastBounds = null;
                trackCameraBounds = 1;

                RegionChangeEvent event = new RegionChangeEvent(MapView.this.getId(), bounds, true, true);

                MapView.getEventDispatcher(MapView.this).dispatchEvent(event);
            }

            @Override
            public void onCameraChangeFinished(CameraPosition position) {
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

                if (getTrackCameraBounds(MapView.this) != 0 && (MapView.getLastBounds(MapView.this) == null || LatLngBoundsUtils.boundsAreDifferent(bounds, MapView.getLastBounds(MapView.this)))) {
                    MapView.setLastBounds(MapView.this, bounds);

                    RegionChangeEvent event = new RegionChangeEvent(MapView.this.getId(), bounds, false, true);

                    MapView.getEventDispatcher(MapView.this).dispatchEvent(event);
                }
            }
        });
        LifecycleEventListener listener = new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                if (hasLocationPermissionOf(MapView.this) && map != null) {
                    map.setMyLocationEnabled(isShowsUserLocation(MapView.this));
                    map.setLocationSource(getLocationSource(MapView.this));
                }

                synchronized(MapView.this) {
                    if (!isDestroyed(MapView.this)) {
                        MapView.this.onResume();
                    }

                    setPaused(MapView.this, false);
                }
            }

            @Override
            public void onHostPause() {
                if (hasLocationPermissionOf(MapView.this) && map != null) {
                    map.setMyLocationEnabled(false);
                }

                synchronized(MapView.this) {
                    if (!isDestroyed(MapView.this)) {
                        MapView.this.onPause();
                    }

                    setPaused(MapView.this, true);
                }
            }

            @Override
            public void onHostDestroy() {
                MapView.this.destroy();
            }
        };
        this.lifecycleListener = listener;
        reactContext.addLifecycleEventListener(listener);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        MapMarker markerView = this.findMapMarker(marker);
        return markerView.getCallout();
    }

    @Override
    public View getInfoContents(Marker marker) {
        MapMarker markerView = this.findMapMarker(marker);

        return markerView.getInfoContents();
    }

    /**
     * Converts the tap's screen point to a map coordinate before building the payload; ignored
     * until the map has loaded.
     */
    public void doubleTapPress(MotionEvent ev) {
        if (map == null) return;
        Point point = new Point((int)ev.getX(), (int)ev.getY());
        LatLng coords = this.map.getProjection().fromScreenLocation(point);

        WritableMap event = buildEventMap(coords);

        manager.pushEvent(reactContext, this, "onDoublePress", event);
    }

    /**
     * Only marker features count toward the bounds; with no markers nothing moves. Edge padding
     * values go to setPadding as given, without dp scaling, and stay in place after the move.
     */
    public void fitToElements(ReadableMap edgePadding, boolean animated) {
        if (this.map == null) return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean addedPosition = false;

        Iterator iterator = this.features.iterator();

        while(iterator.hasNext()) {
            Object feature = iterator.next();
            if (feature instanceof MapMarker) {
                MapMarker marker = (MapMarker)feature;
                Marker markerFeature = (Marker)marker.getFeature();
                builder.include(markerFeature.getPosition());
                addedPosition = true;
            }
        }

        if (addedPosition) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), this.boundsPadding);
            if (edgePadding != null) {
                this.map.setPadding(edgePadding.getInt("left"), edgePadding.getInt("top"), edgePadding.getInt("right"), edgePadding.getInt("bottom"));
            }

            if (animated) {
                this.map.animateCamera(cu);
            } else {
                this.map.moveCamera(cu);
            }
        }

    }

    /**
     * Same as fitToElements, limited to markers whose identifier appears in the given list;
     * identifiers that match nothing are ignored.
     */
    public void fitToSuppliedMarkers(ReadableArray markers, ReadableMap edgePadding, boolean animated) {
        if (this.map == null) {
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            String[] markerIds = new String[markers.size()];
            boolean addedPosition = false;

            for(int i = 0; i < markers.size(); ++i) {
                markerIds[i] = markers.getString(i);
            }

            List markerIDList = Arrays.asList(markerIds);
            Iterator iterator = this.features.iterator();

            while(iterator.hasNext()) {
                Object feature = iterator.next();
                if (feature instanceof MapMarker) {
                    MapMarker marker = (MapMarker)feature;
                    String identifier = marker.getIdentifier();
                    Marker markerFeature = (Marker)marker.getFeature();
                    if (markerIDList.contains(identifier)) {
                        builder.include(markerFeature.getPosition());
                        addedPosition = true;
                    }
                }
            }

            if (addedPosition) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), this.boundsPadding);
                if (edgePadding != null) {
                    this.map.setPadding(edgePadding.getInt("left"), edgePadding.getInt("top"), edgePadding.getInt("right"), edgePadding.getInt("bottom"));
                }

                if (animated) {
                    this.map.animateCamera(cu);
                } else {
                    this.map.moveCamera(cu);
                }
            }
        }
    }

    /**
     * Edge padding here is in dp and added to the stored base padding; the base padding is
     * restored right after the move or the start of the animation.
     */
    public void fitToCoordinates(ReadableArray coordinates, ReadableMap edgePadding, boolean animated) {
        if (this.map == null) {
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for(int i = 0; i < coordinates.size(); ++i) {
                ReadableMap latLng = coordinates.getMap(i);
                double lat = latLng.getDouble("latitude");
                double lng = latLng.getDouble("longitude");
                builder.include(new LatLng(lat, lng));
            }

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), this.boundsPadding);
            if (edgePadding != null) {
                setPaddingDp(
                        edgePadding.getInt("left"),
                        edgePadding.getInt("top"),
                        edgePadding.getInt("right"),
                        edgePadding.getInt("bottom")
                );
            }

            if (animated) {
                this.map.animateCamera(cu);
            } else {
                this.map.moveCamera(cu);
            }

            this.map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.gestureDetector.onTouchEvent(ev);
        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(this.map != null && this.map.getUiSettings().isScrollGesturesEnabled());
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Uses the map projection without a null check, so it relies on being called after load.
     */
    public void pushPanDrag(MotionEvent ev) {
        Point point = new Point((int)ev.getX(), (int)ev.getY());
        LatLng coords = this.map.getProjection().fromScreenLocation(point);
        WritableMap event = buildEventMap(coords);
        manager.pushEvent(reactContext, this, "onPanDrag", event);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(this.relayoutRunnable);
    }

    /**
     * Returns longitude-first pairs: index 0 is the northeast corner and index 1 the southwest
     * corner of the visible region.
     */
    public double[][] getMapBoundaries() {
        LatLngBounds latLngBounds = this.map.getProjection().getVisibleRegion().latLngBounds;
        LatLng northEast = latLngBounds.northeast;
        LatLng southWest = latLngBounds.southwest;

        return new double[][]{{northEast.longitude, northEast.latitude}, {southWest.longitude, southWest.latitude}};
    }

    /**
     * Remeasures at exactly the current width and height and lays out at the current position, so
     * the size does not change, only child layout is redone.
     */
    private final Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * True when either fine or coarse location is granted.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(MapView.this.getContext(), MapView.locationPermissions[0]) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(MapView.this.getContext(), MapView.locationPermissions[1]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static accessors used by the anonymous listeners and callbacks above to read and write this
     * view's private state.
     */
    private static boolean hasLocationPermissionOf(MapView view) {
        return view.hasLocationPermission();
    }

    private static ThemedReactContext getReactContext(MapView view) {
        return view.reactContext;
    }

    private static boolean isDestroyed(MapView view) {
        return view.destroyed;
    }

    private static EventDispatcher getEventDispatcher(MapView view) {
        return view.eventDispatcher;
    }

    private static UserLocationSource getLocationSource(MapView view) {
        return view.locationSource;
    }

    private static boolean isHandlePanDrag(MapView view) {
        return view.handlePanDrag;
    }

    private static boolean isPaused(MapView view) {
        return view.paused;
    }

    private static boolean isMoveOnMarkerPress(MapView view) {
        return view.moveOnMarkerPress;
    }

    private static boolean isShowsUserLocation(MapView view) {
        return view.showsUserLocation;
    }

    private static LatLngBounds getLastBounds(MapView view) {
        return view.lastBounds;
    }

    private static int getTrackCameraBounds(MapView view) {
        return view.trackCameraBounds;
    }

    private static void setPaused(MapView view, boolean state) {
        view.paused = state;
    }

    private static void setLastBounds(MapView view, LatLngBounds state) {
        view.lastBounds = state;
    }

    /**
     * Routes to findMapMarker, so callers get null when no registered marker matches.
     */
    private static MapMarker findMarkerFor(MapView view, Marker marker) {
        return view.findMapMarker(marker);
    }

    /**
     * Routes to the synchronized selectMarker, so selections from click handlers follow the same
     * event order.
     */
    private static void selectMarkerOf(MapView view, MapMarker marker) {
        view.selectMarker(marker);
    }

    private static Map getPolygonsByFeature(MapView view) {
        return view.polygonsByFeature;
    }

    private static Map getPolylinesByFeature(MapView view) {
        return view.polylinesByFeature;
    }

}
