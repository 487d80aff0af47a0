/*
 * A React view group for a map callout. It holds a tooltip flag and a pixel width and height that
 * the view manager writes after layout.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

public class MapCallout extends ReactViewGroup {

  public int height;
  public int width;
  private boolean tooltip = false;

  public MapCallout(Context context) {
    super(context);
  }

  public boolean isTooltip() {
    return tooltip;
  }

  public void setTooltip(boolean tooltip) {
    this.tooltip = tooltip;
  }
}
