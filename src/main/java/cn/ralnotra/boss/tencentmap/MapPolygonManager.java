/*
 * Exposes MapPolygon to React Native. Each component instance gets a new MapPolygon, and the JS
 * coordinates array is turned into map points by MapManager.toLatLngs before it reaches the view.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/** The polygon component ("QMapPolygon"): coordinates [{latitude, longitude}], onPress. */
public class MapPolygonManager extends ViewGroupManager<MapPolygon> {

  @Override
  public String getName() {
    // React Native finds the native component by this string, so the JS side must use exactly this
    // name.
    return "QMapPolygon";
  }

  @Override
  protected MapPolygon createViewInstance(ThemedReactContext context) {
    return new MapPolygon(context);
  }

  @ReactProp(name = "coordinates")
  public void setCoordinates(MapPolygon view, ReadableArray coordinates) {
    // Runs on each prop change; if the polygon is already drawn, the view redraws it at once.
    view.setCoordinates(MapManager.toLatLngs(coordinates));
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Direct events go only to the view that fired them and do not bubble up to its parents.
    return MapManager.directEvents("onPress");
  }
}
