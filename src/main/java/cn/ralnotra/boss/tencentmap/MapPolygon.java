/*
 * Keeps a polygon's points while it is off the map and puts it on the map through a polygon
 * collection. Once it is drawn, later coordinate changes go straight to the drawn polygon. Removal
 * goes back through a collection handed in as a plain Object.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/** A polygon child of the map view through its coordinates. */
public class MapPolygon extends MapFeature {

  /**
   * Starts empty, so addToMap works even if no coordinates prop has arrived yet.
   */
  private List<LatLng> coordinates = new ArrayList<>();
  private Polygon polygon;

  public MapPolygon(Context context) {
    super(context);
  }

  public void setCoordinates(List<LatLng> coordinates) {
    this.coordinates = coordinates;
    // With no drawn polygon yet, the new list is only stored, and addToMap uses it later.
    if (polygon != null) {
      polygon.setPoints(coordinates);
    }
  }

  public void addToMap(PolygonManager.Collection collection) {
    // Built from whatever coordinates are current at this moment; the returned Polygon is kept for
    // setPoints and for removal.
    polygon = collection.addPolygon(new PolygonOptions().addAll(coordinates));
  }

  /**
   * The argument must be a PolygonManager.Collection, or the cast throws ClassCastException.
   */
  @Override
  public void removeFromMap(Object collection) {
    ((PolygonManager.Collection) collection).remove(polygon);
  }

  @Override
  public Object getFeature() {
    // Null until addToMap has run.
    return polygon;
  }
}
