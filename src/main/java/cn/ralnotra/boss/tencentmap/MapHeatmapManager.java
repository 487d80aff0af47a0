/*
 * Exposes MapHeatmap to React Native as "QMapHeatmap". It turns JS arrays and maps into the
 * heatmap SDK's types before handing them to the view. Unset radius and opacity fall back to the
 * SDK's own defaults.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tencent.map.sdk.utilities.heatmap.Gradient;
import com.tencent.map.sdk.utilities.heatmap.HeatMapTileProvider;
import com.tencent.map.sdk.utilities.heatmap.WeightedLatLng;

/**
 * The heatmap component ("QMapHeatmap"): points [{latitude, longitude, weight (default 1)}], radius
 * (px), opacity, gradient {colors (processed colours), startPoints (0..1)}.
 */
public class MapHeatmapManager extends ViewGroupManager<MapHeatmap> {

  @Override
  public String getName() {
    return "QMapHeatmap";
  }

  @Override
  protected MapHeatmap createViewInstance(ThemedReactContext context) {
    return new MapHeatmap(context);
  }

  @ReactProp(name = "points")
  public void setPoints(MapHeatmap view, ReadableArray points) {
    // Makes one WeightedLatLng per JS point, in the same order; an empty array gives an empty
    // array.
    WeightedLatLng[] weighted = new WeightedLatLng[points.size()];
    for (int i = 0; i < points.size(); i++) {
      ReadableMap point = points.getMap(i);
      // A point without a weight key counts with weight 1, so {latitude: 30, longitude: 120}
      // becomes weight 1.0 at that spot.
      weighted[i] = new WeightedLatLng(MapManager.toLatLng(point), point.hasKey("weight") ? point.getDouble("weight") : 1);
    }
    view.setPoints(weighted);
  }

  @ReactProp(name = "radius", defaultInt = HeatMapTileProvider.DEFAULT_RADIUS)
  public void setRadius(MapHeatmap view, int radius) {
    view.setRadius(radius);
  }

  @ReactProp(name = "opacity", defaultDouble = HeatMapTileProvider.DEFAULT_OPACITY)
  public void setOpacity(MapHeatmap view, double opacity) {
    view.setOpacity(opacity);
  }

  @ReactProp(name = "gradient")
  public void setGradient(MapHeatmap view, ReadableMap gradient) {
    ReadableArray colors = gradient.getArray("colors");
    ReadableArray startPoints = gradient.getArray("startPoints");
    int[] colorValues = new int[colors.size()];
    float[] startValues = new float[startPoints.size()];
    // Colours are read as ints, so JS must send already processed colour values. Each list is
    // copied at its own length and passed to Gradient as given, e.g. colors [c1, c2] with
    // startPoints [0.2, 1.0].
    for (int i = 0; i < colorValues.length; i++) {
      colorValues[i] = colors.getInt(i);
    }
    for (int i = 0; i < startValues.length; i++) {
      startValues[i] = (float) startPoints.getDouble(i);
    }
    view.setGradient(new Gradient(colorValues, startValues));
  }
}
