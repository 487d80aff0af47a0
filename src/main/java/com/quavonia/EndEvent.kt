/*
 * Sends an end notification for one view on one surface to React Native as topEndEvent, with the
 * string payload placed under the key "arg".
 */
package com.quavonia

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

open class EndEvent(surfaceId: Int, viewId: Int, private val payload: String) : Event<EndEvent>(surfaceId, viewId) {
  private fun buildData(): WritableMap {
    val data = Arguments.createMap()
    data.putString("arg", payload)
    return data
  }

  /**
   * Builds a new map on every call.
   */
  override fun getEventData(): WritableMap {
    return buildData()
  }

  override fun getEventName(): String = "topEndEvent"

  companion object {
  }
}
