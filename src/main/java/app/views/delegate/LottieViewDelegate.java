/*
 * Routes prop updates and commands for an animation view to a manager that implements both the
 * base manager interface and LottieViewInterface. Props it does not match fall back to the base
 * delegate. Command names it does not match are ignored.
 */
package app.views.delegate;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.BaseViewManagerInterface;

public class LottieViewDelegate<T extends View, U extends BaseViewManagerInterface<T> & LottieViewInterface> extends BaseViewManagerDelegate<T, U> {
  public LottieViewDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void receiveCommand(T view, String commandName, ReadableArray args) {
    switch (commandName) {
      case "jumpToFrame":
        // Only the first argument is read, as an int frame number.
        mViewManager.jumpToFrame(view, args.getInt(0));
        break;
      case "memoryClear":
        mViewManager.memoryClear(view);
        break;
    }
  }

  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      case "paused":
        mViewManager.setPaused(view, value != null ? ((Boolean) value).booleanValue() : false);
        break;
      case "source":
        mViewManager.setSource(view, (ReadableMap) value);
        break;
      case "loopCount":
        // Numbers from JS arrive as Double and are truncated, so 2.9 becomes 2. A cleared value
        // gives 0.
        mViewManager.setLoopCount(view, value != null ? ((Double) value).intValue() : 0);
        break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
