/*
 * Exposes MapCircle to React Native as "QMapCircle". Each prop setter converts the JS value and
 * passes it to the view, the centre through MapManager.toLatLng.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/** The circle component ("QMapCircle"): center {latitude, longitude}, radius in metres. */
public class MapCircleManager extends ViewGroupManager<MapCircle> {

  @Override
  public String getName() {
    return "QMapCircle";
  }

  @Override
  protected MapCircle createViewInstance(ThemedReactContext context) {
    return new MapCircle(context);
  }

  @ReactProp(name = "center")
  public void setCenter(MapCircle view, ReadableMap center) {
    view.setCenter(MapManager.toLatLng(center));
  }

  /**
   * When JS clears the prop, React Native sends the default, so the radius falls back to 0.
   */
  @ReactProp(name = "radius", defaultDouble = 0)
  public void setRadius(MapCircle view, double radius) {
    view.setRadius(radius);
  }
}
