/*
 * Declares the refresh-control setters a view manager implements to receive prop values. Colors
 * come as a nullable Integer and a ReadableArray, and the size comes as a String.
 */
package app.views.delegate;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

public interface RefreshControlInterface {
  void setEnabled(View view, boolean value);
  void setNativeRefreshing(View view, boolean value);
  void setProgressBackgroundColor(View view, Integer value);
  void setColors(View view, ReadableArray value);
  void setSize(View view, String value);
  void setProgressViewOffset(View view, float value);
  void setRefreshing(View view, boolean value);
}
