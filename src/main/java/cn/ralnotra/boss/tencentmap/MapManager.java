/*
 * Registers the "QMap" component with React Native. createViewInstance builds a MapView that is
 * given this manager, every prop setter passes its converted value to that view, and
 * receiveCommand turns JS commands into camera moves and fitting calls. Children that React adds
 * go to the view's feature list through addFeature rather than to the Android view tree.
 * getChildCount, getChildAt and removeViewAt read and change that same list. The view's shadow
 * node reports its laid-out size, which comes back through updateExtraData.
 */
package cn.ralnotra.boss.tencentmap;

import android.view.View;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map component ("QMap"): creates MapView, routes its props and commands, hands its children
 * to addFeature, and sends the events of the map and its features to JS as UI events.
 */
public class MapManager extends ViewGroupManager<MapView> {

  /**
   * Each name is exported as a direct event whose registration name equals itself. A JS prop such
   * as onPress therefore receives what pushEvent sends under "onPress".
   */
  private static final String[] EVENTS = {"onMapReady", "onMapLoaded", "onPress", "onLongPress", "onDoublePress",
          "onPanDrag", "onPoiClick", "onMarkerPress", "onMarkerSelect", "onMarkerDeselect", "onMarkerDrag",
          "onMarkerDragStart", "onMarkerDragEnd", "onCalloutPress", "onUserLocationChange", "onIndoorLevelActivated"};
  /**
   * Maps the four userLocationPriority strings to UserLocationSource constants.
   */
  private static final Map<String, Integer> PRIORITIES = MapBuilder.of(
          "high", UserLocationSource.PRIORITY_HIGH_ACCURACY, "balanced", UserLocationSource.PRIORITY_BALANCED,
          "low", UserLocationSource.PRIORITY_LOW_POWER, "passive", UserLocationSource.PRIORITY_PASSIVE);

  /**
   * Passed to every MapView this manager creates, next to the view's themed context.
   */
  private final ReactApplicationContext appContext;

  public MapManager(ReactApplicationContext appContext) {
    this.appContext = appContext;
  }

  @Override
  public String getName() {
    return "QMap";
  }

  @Override
  protected MapView createViewInstance(ThemedReactContext context) {
    return new MapView(context, appContext, this, new TencentMapOptions());
  }

  @Override
  public void onDropViewInstance(MapView view) {
    view.destroy();
    super.onDropViewInstance(view);
  }

  @ReactProp(name = "initialRegion")
  public void setInitialRegion(MapView view, ReadableMap region) {
    view.setInitialRegion(region);
  }

  @ReactProp(name = "region")
  public void setRegion(MapView view, ReadableMap region) {
    view.setRegion(region);
  }

  @ReactProp(name = "camera")
  public void setCamera(MapView view, ReadableMap camera) {
    view.setCamera(camera);
  }

  @ReactProp(name = "cacheEnabled", defaultBoolean = false)
  public void setCacheEnabled(MapView view, boolean cacheEnabled) {
    view.setCacheEnabled(cacheEnabled);
  }

  @ReactProp(name = "handlePanDrag", defaultBoolean = false)
  public void setHandlePanDrag(MapView view, boolean handlePanDrag) {
    view.setHandlePanDrag(handlePanDrag);
  }

  @ReactProp(name = "moveOnMarkerPress", defaultBoolean = true)
  public void setMoveOnMarkerPress(MapView view, boolean moveOnMarkerPress) {
    view.setMoveOnMarkerPress(moveOnMarkerPress);
  }

  @ReactProp(name = "loadingBackgroundColor", customType = "Color")
  public void setLoadingBackgroundColor(MapView view, Integer color) {
    view.setLoadingBackgroundColor(color);
  }

  @ReactProp(name = "loadingIndicatorColor", customType = "Color")
  public void setLoadingIndicatorColor(MapView view, Integer color) {
    view.setLoadingIndicatorColor(color);
  }

  @ReactProp(name = "loadingEnabled", defaultBoolean = false)
  public void setLoadingEnabled(MapView view, boolean loadingEnabled) {
    view.showLoading(loadingEnabled);
  }

  /** JS gives dp; the map view keeps pixels. */
  @ReactProp(name = "mapPadding")
  public void setMapPadding(MapView view, ReadableMap padding) {
    // Multiplies padding in dp by the screen density to get pixels, then truncates toward zero.
    // For example, 16 at density 2.75 gives 44 px, and 10.5 at density 2 gives 21.
    double density = view.getResources().getDisplayMetrics().density;
    view.setMapPadding(px(padding, "left", density), px(padding, "top", density),
            px(padding, "right", density), px(padding, "bottom", density));
  }

  private static int px(ReadableMap padding, String side, double density) {
    // A null map or a missing side counts as 0 px, so a padding prop without "top" leaves the top
    // unpadded.
    return padding != null && padding.hasKey(side) ? (int) (padding.getDouble(side) * density) : 0;
  }

  @ReactProp(name = "showsUserLocation", defaultBoolean = false)
  public void setShowsUserLocation(MapView view, boolean showsUserLocation) {
    view.setShowsUserLocation(showsUserLocation);
  }

  @ReactProp(name = "userLocationUpdateInterval", defaultInt = 5000)
  public void setUserLocationUpdateInterval(MapView view, int interval) {
    view.setUserLocationUpdateInterval(interval);
  }

  /** "high", "balanced", "low" or "passive". */
  @ReactProp(name = "userLocationPriority")
  public void setUserLocationPriority(MapView view, String priority) {
    // Any string not in PRIORITIES falls back to high accuracy, so "medium" gets
    // PRIORITY_HIGH_ACCURACY.
    Integer value = PRIORITIES.get(priority);
    view.setUserLocationPriority(value != null ? value : UserLocationSource.PRIORITY_HIGH_ACCURACY);
  }

  @ReactProp(name = "userLocationFastestInterval", defaultInt = 0)
  public void setUserLocationFastestInterval(MapView view, int interval) {
    view.setUserLocationFastestInterval(interval);
  }

  @ReactProp(name = "showsMyLocationButton", defaultBoolean = true)
  public void setShowsMyLocationButton(MapView view, boolean showsMyLocationButton) {
    view.setShowsMyLocationButton(showsMyLocationButton);
  }

  @ReactProp(name = "toolbarEnabled", defaultBoolean = true)
  public void setToolbarEnabled(MapView view, boolean toolbarEnabled) {
    view.setToolbarEnabled(toolbarEnabled);
  }

  @ReactProp(name = "kmlSrc")
  public void setKmlSrc(MapView view, String kmlSrc) {
    view.setKmlSrc(kmlSrc);
  }

  @Override
  public void receiveCommand(MapView view, String command, ReadableArray args) {
    switch (command) {
      case "setCamera":
        // Makes the same call as animateCamera, but passes 0 where animateCamera passes the
        // duration it reads from args[1].
        view.animateToCamera(args.getMap(0), 0);
        break;
      case "animateCamera":
        view.animateToCamera(args.getMap(0), args.getInt(1));
        break;
      case "animateToRegion":
        // The region arrives as a centre with spans and is turned into corner bounds before the
        // view sees it.
        view.animateToBounds(toBounds(args.getMap(0)), args.getInt(1));
        break;
      case "fitToElements":
        view.fitToElements(args.getMap(0), args.getBoolean(1));
        break;
      case "fitToSuppliedMarkers":
        view.fitToSuppliedMarkers(args.getArray(0), args.getMap(1), args.getBoolean(2));
        break;
      case "fitToCoordinates":
        view.fitToCoordinates(args.getArray(0), args.getMap(1), args.getBoolean(2));
        break;
      case "setIndoorActiveLevelIndex":
        view.setIndoorActiveLevelIndex(args.getInt(0));
        break;
      default:
        // Any other command name throws, and the message names the command and "QMap".
        throw new JSApplicationIllegalArgumentException("Unsupported command " + command + " received by " + getName());
    }
  }

  /** A region (centre and full spans) as its southwest and northeast corners. */
  private static LatLngBounds toBounds(ReadableMap region) {
    // Each corner lies half a span from the centre. For example, latitude 39.9 with latitudeDelta
    // 0.2 gives south 39.8 and north 40.0, and longitude 116.4 with longitudeDelta 0.4 gives west
    // 116.2 and east 116.6.
    double latitude = region.getDouble("latitude");
    double longitude = region.getDouble("longitude");
    double latitudeDelta = region.getDouble("latitudeDelta");
    double longitudeDelta = region.getDouble("longitudeDelta");
    return new LatLngBounds(new LatLng(latitude - latitudeDelta / 2, longitude - longitudeDelta / 2),
            new LatLng(latitude + latitudeDelta / 2, longitude + longitudeDelta / 2));
  }

  @Override
  public LayoutShadowNode createShadowNodeInstance() {
    // The map view's shadow node sends its laid-out width and height after each layout, and they
    // arrive in updateExtraData.
    return new MapCalloutShadowNode();
  }

  @Override
  public void updateExtraData(MapView view, Object extraData) {
    // The extra data is the width and height HashMap from the shadow node, so a camera that was
    // waiting for the view to have a size can be applied now.
    view.applyPendingCamera(extraData);
  }

  @Override
  public void addView(MapView parent, View child, int index) {
    // React's index goes to addFeature unchanged. getChildCount, getChildAt and removeViewAt must
    // use the same numbering, because React addresses children by these indices.
    parent.addFeature(child, index);
  }

  @Override
  public int getChildCount(MapView view) {
    return view.getFeatureCount();
  }

  @Override
  public View getChildAt(MapView view, int index) {
    return view.getFeatureAt(index);
  }

  @Override
  public void removeViewAt(MapView parent, int index) {
    parent.removeFeature(index);
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return directEvents(EVENTS);
  }

  void pushEvent(ThemedReactContext context, View view, String name, WritableMap event) {
    // The event is routed by the view's id, which React Native sets to the view's tag.
    context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, event);
  }

  static Map<String, Object> directEvents(String... names) {
    // Builds the {name: {registrationName: name}} shape React Native reads for direct events, so
    // "onPress" maps to {registrationName: "onPress"}. A repeated name keeps a single entry.
    Map<String, Object> events = new HashMap<>();
    for (String name : names) {
      events.put(name, MapBuilder.of("registrationName", name));
    }
    return events;
  }

  static LatLng toLatLng(ReadableMap point) {
    // Reads a {latitude, longitude} map, so {latitude: 31.2, longitude: 121.5} becomes
    // LatLng(31.2, 121.5). Other keys, such as weight, are ignored.
    return new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
  }

  static List<LatLng> toLatLngs(ReadableArray points) {
    // Keeps the array's order; an empty array gives an empty list.
    List<LatLng> latLngs = new ArrayList<>();
    for (int i = 0; i < points.size(); i++) {
      latLngs.add(toLatLng(points.getMap(i)));
    }
    return latLngs;
  }
}
