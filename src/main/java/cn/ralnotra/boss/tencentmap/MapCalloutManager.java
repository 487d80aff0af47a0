/*
 * A view manager exposing MapCallout to JavaScript as "QMapCallout". It creates the views, maps
 * the tooltip prop, registers onPress as a direct event, and uses MapCalloutShadowNode for layout.
 * Layout results then reach the view through updateExtraData as its size.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class MapCalloutManager extends ViewGroupManager<MapCallout> {

  public MapCalloutManager() {
  }

  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return MapBuilder.of("onPress", MapBuilder.of("registrationName", "onPress"));
  }

  @ReactProp(name = "tooltip", defaultBoolean = false)
  public void setTooltip(MapCallout view, boolean tooltip) {
    view.setTooltip(tooltip);
  }

  @Override
  public LayoutShadowNode createShadowNodeInstance() {
    return new MapCalloutShadowNode();
  }

  @Override
  public MapCallout createViewInstance(ThemedReactContext context) {
    return new MapCallout(context);
  }

  @Override
  public void updateExtraData(MapCallout view, Object extraData) {
    Map update = (Map) extraData;
    // extraData must be a Map with Float values under "width" and "height". The int casts
    // truncate, so 120.7 becomes 120.
    float width = ((Float) update.get("width")).floatValue();
    float height = ((Float) update.get("height")).floatValue();
    view.width = (int) width;
    view.height = (int) height;
  }

  @Override
  public String getName() {
    return "QMapCallout";
  }
}
