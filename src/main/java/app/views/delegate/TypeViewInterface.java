/*
 * Single setter the type delegate calls to apply the "type" string.
 */
package app.views.delegate;

import android.view.View;

public interface TypeViewInterface {
  void setType(View view, String value);
}
