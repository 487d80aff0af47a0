/*
 * Exposes MapOverlay to React Native as "QMapOverlay". The image path is passed on as it is, and
 * the pair of bounds is turned into a LatLngBounds.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

/** The image overlay component ("QMapOverlay"): image (file path), bounds [[lat, lng] southwest, [lat, lng] northeast]. */
public class MapOverlayManager extends ViewGroupManager<MapOverlay> {

  @Override
  public String getName() {
    return "QMapOverlay";
  }

  @Override
  protected MapOverlay createViewInstance(ThemedReactContext context) {
    return new MapOverlay(context);
  }

  @ReactProp(name = "image")
  public void setImage(MapOverlay view, String image) {
    view.setImage(image);
  }

  @ReactProp(name = "bounds")
  public void setBounds(MapOverlay view, ReadableArray bounds) {
    // Each corner is a [latitude, longitude] pair, so [[39.8, 116.3], [40.0, 116.5]] gives
    // southwest (39.8, 116.3) and northeast (40.0, 116.5). The first pair is always taken as
    // southwest, with no reordering.
    ReadableArray southwest = bounds.getArray(0);
    ReadableArray northeast = bounds.getArray(1);
    view.setBounds(new LatLngBounds(new LatLng(southwest.getDouble(0), southwest.getDouble(1)),
            new LatLng(northeast.getDouble(0), northeast.getDouble(1))));
  }
}
