/*
 * Declares setters for a switch's on/value state, enabled and disabled flags, and track and thumb
 * colors. Colors are boxed Integer, so null is an allowed argument.
 */
package app.views.delegate;

import android.view.View;

public interface SwitchViewInterface {
  void setTrackColorForFalse(View view, Integer value);
  void setDisabled(View view, boolean value);
  void setNativeValue(View view, boolean value);
  void setOn(View view, boolean value);
  void setTrackTintColor(View view, Integer value);
  void setThumbColor(View view, Integer value);
  void setEnabled(View view, boolean value);
  void setValue(View view, boolean value);
  void setThumbTintColor(View view, Integer value);
  void setTrackColorForTrue(View view, Integer value);
}
