/*
 * Reports an error for one view on one surface to React Native as topErrorEvent, with the string
 * payload placed under the key "error".
 */
package com.quavonia

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

open class ErrorEvent(surfaceId: Int, viewId: Int, private val payload: String) : Event<ErrorEvent>(surfaceId, viewId) {
  private fun buildData(): WritableMap {
    val data = Arguments.createMap()
    data.putString("error", payload)
    return data
  }

  /**
   * Builds a new map on every call.
   */
  override fun getEventData(): WritableMap {
    return buildData()
  }

  override fun getEventName(): String = "topErrorEvent"

  companion object {
  }
}
