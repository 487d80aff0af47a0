/*
 * Keeps a circle's centre and radius as props arrive. Until addToMap draws the circle through a
 * circle collection, the values wait in the fields and go into the CircleOptions. After that, each
 * change is passed straight to the drawn circle.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** A circle child of the map view: centre and radius in metres. */
public class MapCircle extends MapFeature {

  private LatLng center;
  private double radius;
  private Circle circle;

  public MapCircle(Context context) {
    super(context);
  }

  public void setCenter(LatLng center) {
    this.center = center;
    if (circle != null) {
      circle.setCenter(center);
    }
  }

  public void setRadius(double radius) {
    this.radius = radius;
    if (circle != null) {
      circle.setRadius(radius);
    }
  }

  public void addToMap(CircleManager.Collection collection) {
    circle = collection.addCircle(new CircleOptions().center(center).radius(radius));
  }

  /**
   * The collection passed in must be a CircleManager.Collection, or the cast throws.
   */
  @Override
  public void removeFromMap(Object collection) {
    ((CircleManager.Collection) collection).remove(circle);
  }

  @Override
  public Object getFeature() {
    return circle;
  }
}
