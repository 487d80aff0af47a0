/*
 * Tests the map components as a React Native host would drive them, running under Robolectric
 * without a device. setUp builds the view managers from MapPackage, and each test creates views
 * through them, sets props or sends commands, and then checks the map SDK's camera, projection or
 * objects. Events sent to JS are read back from JsEngine's log as strings. Most tests start from
 * loadedMap(), which lays the view out at a fixed size and lets the main looper run so the map
 * finishes loading first. Events from loading are then cleared, so each test sees only what its
 * own steps caused.
 */
package cn.ralnotra.boss.tencentmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.IViewGroupManager;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.sdk.utilities.heatmap.HeatMapTileProvider;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import rnengine.JsEngine;

/** The map component as the React Native host drives it: views from MapPackage's managers, props, commands, children. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * React tag of the map view; every map event in the log starts with "[11, ".
     */
    private static final int MAP = 11;
    private ThemedReactContext context;
    /**
     * Keyed by each manager's getName(), such as "QMap" or "QMapMarker", so tests look managers up
     * by component name.
     */
    private final Map<String, ViewManager> managers = new HashMap<>();

    @Before
    public void setUp() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Attaches the engine to the app context before the themed context and the managers are
        // built, so events the views emit reach JsEngine's log.
        JsEngine.attach(app);
        context = new ThemedReactContext(app, app);
        for (ViewManager manager : new MapPackage().createViewManagers(app)) {
            managers.put(manager.getName(), manager);
        }
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V create(String component, int tag, JavaOnlyMap props) {
        // Goes through the manager's createView with the props wrapped in a ReactStylesDiffMap, so
        // initial props are applied the same way the host applies them; state and responder
        // handler are null.
        return (V) managers.get(component).createView(tag, context, new ReactStylesDiffMap(props), null, null);
    }

    @SuppressWarnings("unchecked")
    private IViewGroupManager<View> group(String component) {
        // Parent components such as QMap and QMapMarker take child views through the
        // IViewGroupManager API, so the cast lets tests call addView and removeViewAt on them.
        return (IViewGroupManager<View>) managers.get(component);
    }

    private static JavaOnlyMap point(double latitude, double longitude) {
        return JavaOnlyMap.of("latitude", latitude, "longitude", longitude);
    }

    private static void idle() {
        // Runs every task queued on the main looper; map loading is posted there, so nothing is
        // reported until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 1080x1920 map on a region around Shanghai, loaded. */
    private MapView loadedMap() {
        JavaOnlyMap region = JavaOnlyMap.of("latitude", 31.23, "longitude", 121.47, "latitudeDelta", 0.1, "longitudeDelta", 0.05);
        MapView view = create("QMap", MAP, JavaOnlyMap.of("initialRegion", region, "moveOnMarkerPress", true));
        // Measures and lays out at exactly 1080x1920 px, which fixes the projection the tests
        // compute with: the view's centre is (540, 960).
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        idle();
        // Drops the ready and loaded events so that later assertions count only events from the
        // test's own steps.
        JsEngine.clear();
        return view;
    }

    private static List<String> events() {
        // Strips the emitter prefix, so each entry reads "[tag, eventName, {payload}]".
        return JsEngine.sent().stream().map(s -> s.replaceFirst("^RCTEventEmitter.receiveEvent ", "")).collect(Collectors.toList());
    }

    private static boolean contains(LatLngBounds outer, LatLng p) {
        // Each bound is widened by 1e-6 degrees so points that land exactly on an edge still count
        // despite floating-point rounding.
        return p.latitude >= outer.southwest.latitude - 1e-6 && p.latitude <= outer.northeast.latitude + 1e-6
                && p.longitude >= outer.southwest.longitude - 1e-6 && p.longitude <= outer.northeast.longitude + 1e-6;
    }

    @Test
    public void mapViewFromItsManagerLoadsOnTheInitialRegionAndTakesProps() {
        JsEngine.clear();
        MapView view = loadedMap();
        TencentMap map = view.getMap();
        CameraPosition camera = map.getCameraPosition();
        assertEquals(31.23, camera.target.latitude, 1e-4);
        assertEquals(121.47, camera.target.longitude, 1e-4);
        // The initial region spans latitudeDelta 0.1 and longitudeDelta 0.05 around (31.23,
        // 121.47), so its corners are (31.18, 121.445) and (31.28, 121.495); both must be visible.
        LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(shown.toString(), contains(shown, new LatLng(31.18, 121.445)) && contains(shown, new LatLng(31.28, 121.495)));
        // A shown span under 0.2 degrees checks the camera did not zoom far out just to fit the
        // region.
        assertTrue(shown.toString(), shown.northeast.latitude - shown.southwest.latitude < 0.2);

        managers.get("QMap").updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("showsMyLocationButton", false,
                "mapPadding", JavaOnlyMap.of("left", 0, "top", 100, "right", 0, "bottom", 0))));
        assertFalse(map.getUiSettings().isMyLocationButtonEnabled());
        // mapPadding is given in dp, so the expected pixel offset is scaled by the display
        // density.
        float density = view.getResources().getDisplayMetrics().density;
        Point center = map.getProjection().toScreenLocation(map.getCameraPosition().target);
        // With 100 dp of top padding, the camera target sits at the centre of the area below it:
        // at density 1 that is 100 + (1920 - 100) / 2 = 1010 px, with a tolerance of 1 px.
        assertEquals(100 * density + (1920 - 100 * density) / 2, center.y, 1);
    }

    @Test
    public void loadingReportsReadyThenLoadedToJs() {
        JsEngine.clear();
        create("QMap", MAP, new JavaOnlyMap());
        // Creating the view alone sends nothing; the events only come once the looper runs.
        assertTrue(JsEngine.sent().isEmpty());
        idle();
        assertEquals(List.of("[11, onMapReady, {}]", "[11, onMapLoaded, {}]"), events());
    }

    @Test
    public void animateCameraAndFitToCoordinatesMoveTheCamera() {
        MapView view = loadedMap();
        TencentMap map = view.getMap();
        ViewManager manager = managers.get("QMap");
        // The arguments are the camera (centre and zoom) and a duration of 500; the camera is
        // checked right away, with no looper idle in between.
        manager.receiveCommand(view, "animateCamera", JavaOnlyArray.of(
                JavaOnlyMap.of("center", point(39.9, 116.4), "zoom", 15.0), 500));
        assertEquals(39.9, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15, map.getCameraPosition().zoom, 1e-6);

        // Spans latitude 22.5 to 22.6 and longitude 113.9 to 114.3, so the target's longitude
        // should be the midpoint, (113.9 + 114.3) / 2 = 114.1.
        JavaOnlyArray coordinates = JavaOnlyArray.of(point(22.5, 113.9), point(22.6, 114.1), point(22.55, 114.3));
        // The arguments are the coordinates, an edge padding of 20 on each side, and false for the
        // third argument.
        manager.receiveCommand(view, "fitToCoordinates", JavaOnlyArray.of(coordinates,
                JavaOnlyMap.of("left", 20, "top", 20, "right", 20, "bottom", 20), false));
        LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(shown.toString(), contains(shown, new LatLng(22.5, 113.9)) && contains(shown, new LatLng(22.6, 114.3)));
        assertEquals(114.1, map.getCameraPosition().target.longitude, 1e-6);
        // the dp padding is dropped again after the move: the target is back in the view's centre
        Point center = map.getProjection().toScreenLocation(map.getCameraPosition().target);
        // Half of the 1080 px width.
        assertEquals(540, center.x);
        // Commands the manager does not know raise a JSApplicationIllegalArgumentException instead
        // of being ignored.
        assertThrows(JSApplicationIllegalArgumentException.class, () -> manager.receiveCommand(view, "zoomIn", new JavaOnlyArray()));
    }

    @Test
    public void markerFromItsManagerSendsPressAndDragEventsToJs() {
        MapView view = loadedMap();
        MapMarker marker = create("QMapMarker", 13, JavaOnlyMap.of("coordinate", point(31.24, 121.48), "identifier", "shop", "draggable", true));
        group("QMap").addView(view, marker, 0);
        // The map's objects list holds the SDK object for each child; this marker is the only
        // child, so it sits at index 0.
        Marker sdkMarker = (Marker) view.getMap().objects.get(0);
        assertSame(sdkMarker, marker.getFeature());

        // Taps at the marker's own screen point, so the tap hits the marker and not the bare map.
        view.getMap().tap(view.getMap().getProjection().toScreenLocation(new LatLng(31.24, 121.48)));
        List<String> sent = events();
        // One marker tap produces four events, two on the map (tag 11) and two on the marker (tag
        // 13), in the order asserted below.
        assertEquals(4, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("[11, onMarkerPress, {coordinate={latitude=31.24, longitude=121.48}, position="));
        // The marker's identifier prop comes back as id in its press payload.
        assertTrue(sent.get(1), sent.get(1).startsWith("[13, onPress, ") && sent.get(1).endsWith("action=marker-press, id=shop}]"));
        assertTrue(sent.get(2).startsWith("[13, onSelect, ") && sent.get(3).startsWith("[11, onMarkerSelect, "));

        JsEngine.clear();
        view.getMap().dragMarker(sdkMarker, new LatLng(31.25, 121.5));
        sent = events();
        // A drag produces six events; only the first two and the last are checked here.
        assertEquals(6, sent.size());
        assertTrue(sent.get(0).startsWith("[11, onMarkerDragStart, ") && sent.get(1).startsWith("[13, onDragStart, "));
        assertTrue(sent.get(5), sent.get(5).startsWith("[13, onDragEnd, {coordinate={latitude=31.25, longitude=121.5}"));
        // Once the drag ends, the marker view's own position follows the SDK marker's.
        assertEquals(new LatLng(31.25, 121.5), marker.getPosition());

        group("QMap").removeViewAt(view, 0);
        // Removing the child view takes its SDK object off the map too.
        assertTrue(view.getMap().objects.isEmpty());
    }

    @Test
    public void calloutIsTheMarkersInfoWindowAndGetsItsPress() {
        MapView view = loadedMap();
        MapMarker marker = create("QMapMarker", 13, JavaOnlyMap.of("coordinate", point(31.24, 121.48)));
        MapCallout callout = create("QMapCallout", 15, JavaOnlyMap.of("tooltip", true));
        // The callout is added to the marker before the marker is added to the map.
        group("QMapMarker").addView(marker, callout, 0);
        Map<String, Float> size = new HashMap<>();
        size.put("width", 120.7f);
        size.put("height", 40f);
        // updateExtraData passes the measured size; the width 120.7 comes out as a layout width of
        // 120 px, as asserted below.
        managers.get("QMapCallout").updateExtraData(callout, size);
        group("QMap").addView(view, marker, 0);

        Marker sdkMarker = (Marker) marker.getFeature();
        // Tapping the marker opens its info window, and the callout view is placed inside it.
        view.getMap().tap(view.getMap().getProjection().toScreenLocation(sdkMarker.getPosition()));
        View window = sdkMarker.getShownInfoWindow();
        assertNotNull(window);
        assertSame(window, callout.getParent());
        assertEquals(120, callout.getLayoutParams().width);

        JsEngine.clear();
        view.getMap().tapInfoWindow(sdkMarker);
        List<String> sent = events();
        // An info window tap sends three events: calloutPress on the map and on the marker, then
        // onPress on the callout with action=callout-press.
        assertEquals(3, sent.size());
        assertTrue(sent.get(0).startsWith("[11, onCalloutPress, ") && sent.get(1).startsWith("[13, onCalloutPress, "));
        assertTrue(sent.get(2), sent.get(2).startsWith("[15, onPress, ") && sent.get(2).contains("action=callout-press"));
    }

    @Test
    public void heatmapFromItsManagerPutsItsPointsOnTheMap() {
        MapView view = loadedMap();
        // The first two points have no weight; the third has weight 3.0, which shows up as that
        // point's intensity.
        JavaOnlyArray points = JavaOnlyArray.of(point(31.2, 121.4), point(31.21, 121.41),
                JavaOnlyMap.of("latitude", 31.22, "longitude", 121.42, "weight", 3.0));
        MapHeatmap heatmap = create("QMapHeatmap", 17, JavaOnlyMap.of("points", points, "radius", 30));
        group("QMap").addView(view, heatmap, 0);
        TileOverlay overlay = (TileOverlay) view.getMap().objects.get(0);
        // The heatmap is added as a tile overlay whose provider holds the points and settings.
        HeatMapTileProvider provider = (HeatMapTileProvider) overlay.getTileProvider();
        assertEquals(3, provider.getWeightedData().size());
        assertEquals(3.0, provider.getWeightedData().get(2).intensity, 0);
        assertEquals(30, provider.getRadius());

        // Changing opacity after creation updates the provider in place.
        managers.get("QMapHeatmap").updateProperties(heatmap, new ReactStylesDiffMap(JavaOnlyMap.of("opacity", 0.4)));
        assertEquals(0.4, provider.getOpacity(), 0);
        // One opacity change clears the overlay's tile cache exactly once, so the tiles are drawn
        // again.
        assertEquals(1, overlay.getCacheClears());
        group("QMap").removeViewAt(view, 0);
        assertTrue(view.getMap().objects.isEmpty());
    }

    @Test
    public void userLocationFixesReachJsNoFasterThanAskedAndGpsOnlyAtHighAccuracy() {
        // Without the fine location permission no fixes would be expected; Robolectric grants it
        // for this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapView view = loadedMap();
        ViewManager manager = managers.get("QMap");
        // Priority and fastest interval are set in a separate update before showsUserLocation is
        // turned on.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("userLocationPriority", "balanced", "userLocationFastestInterval", 1000)));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("showsUserLocation", true)));
        TencentLocationManager locations = TencentLocationManager.getInstance(context);
        // Three fixes are reported: two network fixes close together, then a gps fix. Only the
        // first, at latitude 31.2, should reach JS.
        locations.report(new TencentLocation("network", 31.2, 121.4, 5, 30, 0, 0, 10_000));
        locations.report(new TencentLocation("network", 31.3, 121.4, 5, 30, 0, 0, 10_500));
        locations.report(new TencentLocation("gps", 31.4, 121.4, 5, 5, 0, 0, 12_000));
        idle();
        List<String> sent = events();
        // Exactly one onUserLocationChange: the second network fix and the gps fix are both held
        // back under balanced priority with a fastest interval of 1000.
        assertEquals(sent.toString(), 1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("[11, onUserLocationChange, {coordinate={") && sent.get(0).contains("latitude=31.2,"));

        // Turning showsUserLocation off stops the updates; the fix reported next adds no event.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("showsUserLocation", false)));
        locations.report(new TencentLocation("network", 31.5, 121.4, 5, 30, 0, 0, 20_000));
        idle();
        assertEquals(1, events().size());
    }

    @Test
    public void mapPressAndRegionChangeGoToJs() {
        MapView view = loadedMap();
        // Taps the view's centre, which is where the initial region's centre (31.23, 121.47) is
        // drawn.
        view.getMap().tap(new Point(540, 960));
        List<String> sent = events();
        assertEquals(1, sent.size());
        // The payload carries the map coordinate and the screen position of the tap, with
        // action=press.
        assertTrue(sent.get(0), sent.get(0).matches("\\[11, onPress, \\{coordinate=\\{latitude=31\\.2\\d*, longitude=121\\.4\\d*}, position=\\{x=540\\.0, y=960\\.0}, action=press}]"));

        JsEngine.clear();
        // Setting region after loading moves the camera and reports the change as two topChange
        // events.
        managers.get("QMap").updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("region",
                JavaOnlyMap.of("latitude", 30.0, "longitude", 120.0, "latitudeDelta", 0.2, "longitudeDelta", 0.2))));
        sent = events();
        assertEquals(sent.toString(), 2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("[11, topChange, {") && sent.get(0).contains("continuous=true"));
        // The latitude may come back as 30.0 or slightly below it because of rounding in the
        // projection, so both forms are accepted.
        assertTrue(sent.get(0), sent.get(0).matches(".*region=\\{.*latitude=(30\\.0|29\\.999).*") && sent.get(0).contains("longitude=120.0"));
        // The second event is identical to the first except for continuous=false.
        assertEquals(sent.get(0).replace("continuous=true", "continuous=false"), sent.get(1)); // the move is complete
    }

    @Test
    public void locationAndPaddingPropsGivenAtCreationHoldOnceTheMapLoads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The same props as in the first test, but given at creation, before the map has loaded.
        MapView view = create("QMap", MAP, JavaOnlyMap.of("showsUserLocation", true, "showsMyLocationButton", false,
                "mapPadding", JavaOnlyMap.of("left", 0, "top", 100, "right", 0, "bottom", 0)));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        idle();
        JsEngine.clear();
        TencentMap map = view.getMap();
        Point center = map.getProjection().toScreenLocation(map.getCameraPosition().target);
        // The top padding still holds after loading: at density 1 the target's y is 100 + (1920 -
        // 100) / 2 = 1010.
        assertEquals(100 * view.getResources().getDisplayMetrics().density + (1920 - 100 * view.getResources().getDisplayMetrics().density) / 2, center.y, 1);
        // showsUserLocation given at creation has started updates, so a gps fix reported now
        // reaches JS.
        TencentLocationManager.getInstance(context).report(new TencentLocation("gps", 31.2, 121.4, 5, 5, 0, 0, 10_000));
        idle();
        assertTrue(events().toString(), events().get(0).startsWith("[11, onUserLocationChange, {coordinate={"));
    }
}
