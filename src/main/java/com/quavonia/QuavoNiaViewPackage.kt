package com.quavonia

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class QuavoNiaViewPackage : ReactPackage {
  /**
   * Only QuavoNiaViewManager is registered; any other view manager must be added here to reach
   * React Native.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    val viewManagers = ArrayList<ViewManager<*, *>>()
    viewManagers.add(QuavoNiaViewManager())

    return viewManagers
  }

  /**
   * No native modules; this package only provides a view.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return emptyList()
  }
}
