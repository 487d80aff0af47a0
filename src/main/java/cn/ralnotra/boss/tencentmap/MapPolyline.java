/*
 * Keeps a line's points while it is off the map and adds it through a line collection. After that,
 * new coordinates update the drawn line in place. Removal casts the Object it receives back to a
 * line collection and removes the kept Polyline.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** A line child of the map view through its coordinates. */
public class MapPolyline extends MapFeature {

  /**
   * Empty at first, so a line added before any coordinates arrive is created with no points.
   */
  private List<LatLng> coordinates = new ArrayList<>();
  /**
   * The drawn line, set only by addToMap.
   */
  private Polyline polyline;

  public MapPolyline(Context context) {
    super(context);
  }

  public void setCoordinates(List<LatLng> coordinates) {
    this.coordinates = coordinates;
    // Before addToMap there is nothing drawn, so the list is only stored for later.
    if (polyline != null) {
      polyline.setPoints(coordinates);
    }
  }

  public void addToMap(PolylineManager.Collection collection) {
    // Uses the coordinates current at call time; the result is stored for later setPoints calls.
    polyline = collection.addPolyline(new PolylineOptions().addAll(coordinates));
  }

  /**
   * The argument must be a PolylineManager.Collection, or the cast throws ClassCastException.
   */
  @Override
  public void removeFromMap(Object collection) {
    ((PolylineManager.Collection) collection).remove(polyline);
  }

  @Override
  public Object getFeature() {
    // Null until addToMap has run.
    return polyline;
  }
}
