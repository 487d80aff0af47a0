/*
 * Exposes MapMarker to React Native as "QMapMarker". Coordinate, identifier, title and draggable
 * pass to the view, and the marker's events are registered as direct events under their own names.
 */
package cn.ralnotra.boss.tencentmap;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/** The marker component ("QMapMarker"); a QMapCallout child becomes the marker's callout. */
public class MapMarkerManager extends ViewGroupManager<MapMarker> {

  @Override
  public String getName() {
    return "QMapMarker";
  }

  @Override
  protected MapMarker createViewInstance(ThemedReactContext context) {
    return new MapMarker(context);
  }

  @ReactProp(name = "coordinate")
  public void setCoordinate(MapMarker view, ReadableMap coordinate) {
    view.setCoordinate(MapManager.toLatLng(coordinate));
  }

  @ReactProp(name = "identifier")
  public void setIdentifier(MapMarker view, String identifier) {
    view.setIdentifier(identifier);
  }

  @ReactProp(name = "title")
  public void setTitle(MapMarker view, String title) {
    view.setTitle(title);
  }

  @ReactProp(name = "draggable", defaultBoolean = false)
  public void setDraggable(MapMarker view, boolean draggable) {
    view.setDraggable(draggable);
  }

  @Override
  public void addView(MapMarker parent, View child, int index) {
    // A MapCallout child is kept on the marker as its callout and never reaches the superclass, so
    // it is not added as an Android child; the marker later frames it as its info window. Any
    // other child is added normally.
    if (child instanceof MapCallout) {
      parent.setCalloutView((MapCallout) child);
    } else {
      super.addView(parent, child, index);
    }
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // These names have no map prefix, e.g. onDragStart here against the map's onMarkerDragStart.
    return MapManager.directEvents("onPress", "onSelect", "onDeselect", "onDrag", "onDragStart", "onDragEnd", "onCalloutPress");
  }
}
