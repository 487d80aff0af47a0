/*
 * Carries one camera update from the native map to JS. The constructor stores the visible bounds
 * and two flags, and getEventData turns the bounds into a centre point plus spans when React
 * Native sends the event. Each event is delivered on its own and is never merged with the next
 * one.
 */
package cn.ralnotra.boss.tencentmap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

/**
 * The map's "change" event (onChange in JS): the region shown as centre and spans, whether the
 * camera is still moving (continuous) and whether a gesture moved it.
 */
public class RegionChangeEvent extends Event<RegionChangeEvent> {
  private final LatLngBounds bounds;
  private final boolean continuous;
  private final boolean isGesture;

  public RegionChangeEvent(int viewTag, LatLngBounds bounds, boolean continuous, boolean isGesture) {
    super(viewTag);
    this.bounds = bounds;
    this.continuous = continuous;
    this.isGesture = isGesture;
  }

  @Override
  public String getEventName() {
    // React Native turns the top prefix into the on-prefixed JS prop name.
    return "topChange";
  }

  @Override
  public boolean canCoalesce() {
    // False keeps every region change, so a run of continuous updates is not reduced to the last
    // one.
    return false;
  }

  @Override
  protected WritableMap getEventData() {
    WritableMap region = Arguments.createMap();
    // The centre is the midpoint of the corners. For example, northeast (40, 117) and southwest
    // (39, 116) give latitude 39.5 and longitude 116.5.
    region.putDouble("latitude", (bounds.northeast.latitude + bounds.southwest.latitude) / 2);
    region.putDouble("longitude", (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
    // The spans are the differences between the corners; the same box gives a latitudeDelta of 1
    // and a longitudeDelta of 1.
    region.putDouble("latitudeDelta", bounds.northeast.latitude - bounds.southwest.latitude);
    region.putDouble("longitudeDelta", bounds.northeast.longitude - bounds.southwest.longitude);
    // The payload JS receives holds the region map under region, next to the two flags.
    WritableMap event = Arguments.createMap();
    event.putBoolean("continuous", continuous);
    event.putMap("region", region);
    event.putBoolean("isGesture", isGesture);
    return event;
  }
}
