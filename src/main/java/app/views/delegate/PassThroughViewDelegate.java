/*
 * Adds no component-specific props. Every prop goes straight to the base delegate, so only the
 * base delegate's handling applies to this view.
 */
package app.views.delegate;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.BaseViewManagerInterface;

public class PassThroughViewDelegate extends BaseViewManagerDelegate {
  public PassThroughViewDelegate(BaseViewManagerInterface viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(View view, String propName, Object value) {
    super.setProperty(view, propName, value);
  }
}
