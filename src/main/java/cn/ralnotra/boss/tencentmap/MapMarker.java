package cn.ralnotra.boss.tencentmap;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * A marker child of the map view. Its SDK marker is made when the map view adds it to the marker
 * collection; later prop changes go straight to that marker. A MapCallout child becomes its info
 * window: the whole window when the callout is a tooltip, else the contents of the SDK's bubble.
 */
public class MapMarker extends MapFeature {

  private LatLng position;
  private String identifier;
  private String title;
  private boolean draggable;
  private Marker marker;
  private MapCallout calloutView;
  private LinearLayout calloutFrame;

  public MapMarker(Context context) {
    super(context);
  }

  public void setCoordinate(LatLng position) {
    this.position = position;
    if (marker != null) {
      marker.setPosition(position);
    }
  }

  /** Where the marker is now: a drag moves the SDK marker before JS sends a new coordinate. */
  public LatLng getPosition() {
    return marker != null ? marker.getPosition() : position;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setTitle(String title) {
    this.title = title;
    if (marker != null) {
      marker.setTitle(title);
    }
  }

  public void setDraggable(boolean draggable) {
    this.draggable = draggable;
    if (marker != null) {
      marker.setDraggable(draggable);
    }
  }

  public void addToCollection(MarkerManager.Collection collection) {
    marker = collection.addMarker(new MarkerOptions(position).title(title).draggable(draggable));
  }

  @Override
  public void removeFromMap(Object collection) {
    ((MarkerManager.Collection) collection).remove(marker);
  }

  @Override
  public Object getFeature() {
    return marker;
  }

  public void setCalloutView(MapCallout calloutView) {
    this.calloutView = calloutView;
  }

  public MapCallout getCalloutView() {
    return calloutView;
  }

  public View getCallout() {
    return calloutView != null && calloutView.isTooltip() ? framedCallout() : null;
  }

  public View getInfoContents() {
    return calloutView != null && !calloutView.isTooltip() ? framedCallout() : null;
  }

  /** The callout in a frame, at the size its layout gave it. */
  private View framedCallout() {
    if (calloutFrame == null) {
      calloutFrame = new LinearLayout(getContext());
    }
    if (calloutView.getParent() != calloutFrame) {
      calloutFrame.removeAllViews();
      calloutFrame.addView(calloutView);
    }
    calloutView.setLayoutParams(new LinearLayout.LayoutParams(calloutView.width, calloutView.height));
    return calloutFrame;
  }
}
