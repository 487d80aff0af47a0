/*
 * Reports a frame number for one view on one surface to React Native as topFrameEvent, with the
 * number placed under "frameNumber".
 */
package com.quavonia

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

open class FrameEvent(surfaceId: Int, viewId: Int, private val frameNumber: Int) : Event<FrameEvent>(surfaceId, viewId) {
  private fun buildData(): WritableMap {
    val data = Arguments.createMap()
    // The integer passes through unchanged, with no range check.
    data.putInt("frameNumber", frameNumber)
    return data
  }

  override fun getEventData(): WritableMap {
    return buildData()
  }

  override fun getEventName(): String = "topFrameEvent"

  companion object {
  }
}
