/*
 * Registers the map's native views with React Native. It adds no native modules and eight view
 * managers: the map itself first, then the callout, marker, line, polygon, circle, overlay and
 * heatmap managers.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The map component, its callout and the map's feature components; no native modules. */
public class MapPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Returns the shared immutable empty list rather than building a new one on each call.
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // Only MapManager receives the React context. Arrays.asList gives a fixed-size list, so
    // callers cannot add to or remove from it.
    return Arrays.asList(new MapManager(reactContext), new MapCalloutManager(), new MapMarkerManager(),
            new MapPolylineManager(), new MapPolygonManager(), new MapCircleManager(), new MapOverlayManager(),
            new MapHeatmapManager());
  }
}
