/*
 * Passes each prop and command on to QuavoNiaView, casting the plain View that the spec methods
 * receive. A source map without a "uri" key becomes a null source, which setSource handles by
 * clearing and loading nothing.
 */
package com.quavonia

import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext

/**
 * The GIF player view: props paused, source ({uri}) and loopCount, commands jumpToFrame and
 * memoryClear; its events reach JS as direct events named on<X>Event.
 */
class QuavoNiaViewManager : QuavoNiaViewManagerSpec<QuavoNiaView>() {
  override fun getName(): String = NAME

  override fun createViewInstance(context: ThemedReactContext): QuavoNiaView = QuavoNiaView(context)

  override fun setPaused(view: View?, value: Boolean) {
    (view as QuavoNiaView).setPaused(value)
  }

  override fun setSource(view: View?, value: ReadableMap?) {
    (view as QuavoNiaView).setSource(if (value != null && value.hasKey("uri")) value.getString("uri") else null)
  }

  override fun setLoopCount(view: View?, value: Int) {
    (view as QuavoNiaView).setLoopCount(value)
  }

  override fun memoryClear(view: View?) {
    (view as QuavoNiaView).clear()
  }

  override fun jumpToFrame(view: View?, frameNumber: Int) {
    (view as QuavoNiaView).jumpToFrame(frameNumber)
  }

  /**
   * Dropping a view also cancels its tick and frees the decoder's frames, so a removed view stops
   * posting frames.
   */
  override fun onDropViewInstance(view: QuavoNiaView) {
    super.onDropViewInstance(view)
    view.clear()
  }

  /**
   * Builds six mappings such as topStartEvent to onStartEvent, which React Native uses to route
   * each native event to its JS prop.
   */
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> =
    listOf("Start", "Stop", "End", "Error", "Frame", "Load")
      .associate { "top${it}Event" to mapOf("registrationName" to "on${it}Event") }

  companion object {
    const val NAME = "QuavoNiaView"
  }
}
