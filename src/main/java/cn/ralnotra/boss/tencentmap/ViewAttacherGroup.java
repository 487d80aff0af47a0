package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * Keeps views attached to the window without showing them (the map view parks its marker views
 * here): it draws nothing and is fully transparent.
 */
public class ViewAttacherGroup extends ReactViewGroup {

  public ViewAttacherGroup(Context context) {
    super(context);
    setWillNotDraw(true);
    setAlpha(0f);
  }
}
