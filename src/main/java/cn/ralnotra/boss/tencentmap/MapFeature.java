/*
 * An abstract React view group for something drawn on a map, which must say how to remove itself
 * and expose its map object.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

public abstract class MapFeature extends ReactViewGroup {

  public MapFeature(Context context) {
    super(context);
  }

  public abstract void removeFromMap(Object map);

  public abstract Object getFeature();
}
