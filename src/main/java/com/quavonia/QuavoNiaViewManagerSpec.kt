/*
 * Base class for a view manager that passes prop and command dispatch to a LottieViewDelegate
 * built around this manager. Subclasses must implement the pause, source, loop-count, memory-clear
 * and jump-to-frame handlers that the delegate calls.
 */
package com.quavonia

import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ViewManagerDelegate
import app.views.delegate.LottieViewDelegate
import app.views.delegate.LottieViewInterface

abstract class QuavoNiaViewManagerSpec<T : View?> : SimpleViewManager<T>(), LottieViewInterface {
  private val mDelegate: ViewManagerDelegate<T?>

  init {
    // The delegate keeps this manager, so the calls it routes reach the subclass overrides.
    mDelegate = LottieViewDelegate(this)
  }

  override fun getDelegate(): ViewManagerDelegate<T?> {
    return mDelegate
  }

  abstract override fun setPaused(view: View?, value: Boolean)

  abstract override fun setSource(view: View?, value: ReadableMap?)

  abstract override fun setLoopCount(view: View?, value: Int)

  abstract override fun memoryClear(view: View?)

  abstract override fun jumpToFrame(view: View?, frameNumber: Int)
}
