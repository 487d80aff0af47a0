/*
 * Keeps an overlay's bounds and image path. addToMap draws them as a ground overlay through a
 * ground overlay collection, and after that new bounds are passed straight to the drawn overlay.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlayOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

/** An image child of the map view laid over a box of the map. The image is set before the overlay is added. */
public class MapOverlay extends MapFeature {

  private LatLngBounds bounds;
  private String image;
  private GroundOverlay overlay;

  public MapOverlay(Context context) {
    super(context);
  }

  public void setBounds(LatLngBounds bounds) {
    this.bounds = bounds;
    if (overlay != null) {
      overlay.setLatLngBounds(bounds);
    }
  }

  public void setImage(String image) {
    // The path is only stored, and only addToMap reads it, so a new path set after addToMap does
    // not change the drawn overlay.
    this.image = image;
  }

  public void addToMap(GroundOverlayManager.Collection collection) {
    // BitmapDescriptorFactory.fromPath loads the image from the stored file path.
    overlay = collection.addGroundOverlay(new GroundOverlayOptions().latLngBounds(bounds).bitmap(BitmapDescriptorFactory.fromPath(image)));
  }

  @Override
  public void removeFromMap(Object collection) {
    ((GroundOverlayManager.Collection) collection).remove(overlay);
  }

  @Override
  public Object getFeature() {
    return overlay;
  }
}
