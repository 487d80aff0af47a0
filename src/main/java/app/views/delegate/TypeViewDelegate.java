/*
 * Applies one custom "type" prop by casting the manager to TypeViewInterface and forwarding the
 * value. Every other prop goes to the base delegate.
 */
package app.views.delegate;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.BaseViewManagerInterface;

public class TypeViewDelegate extends BaseViewManagerDelegate {
  public TypeViewDelegate(BaseViewManagerInterface viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(View view, String propName, Object value) {
    switch (propName) {
      case "type":
        ((TypeViewInterface) mViewManager).setType(view, (String) value);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
