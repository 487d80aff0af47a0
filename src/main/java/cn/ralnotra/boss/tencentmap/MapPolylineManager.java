/*
 * Exposes MapPolyline to React Native. Each component instance creates a fresh MapPolyline, and
 * the coordinates prop is converted by MapManager.toLatLngs before the view stores it.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/** The line component ("QMapPolyline"): coordinates [{latitude, longitude}], onPress. */
public class MapPolylineManager extends ViewGroupManager<MapPolyline> {

  @Override
  public String getName() {
    // The JS side must request the native component under this exact string.
    return "QMapPolyline";
  }

  @Override
  protected MapPolyline createViewInstance(ThemedReactContext context) {
    return new MapPolyline(context);
  }

  @ReactProp(name = "coordinates")
  public void setCoordinates(MapPolyline view, ReadableArray coordinates) {
    // Called on every change of the prop; a line already on the map gets its points replaced at
    // once.
    view.setCoordinates(MapManager.toLatLngs(coordinates));
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Registered as a direct event, so it is delivered only to this view and does not bubble.
    return MapManager.directEvents("onPress");
  }
}
