/*
 * Reports load statistics for one view on one surface as topLoadEvent, copying duration as a
 * double and frameCount as an int.
 */
package com.quavonia

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

open class LoadEvent(surfaceId: Int, viewId: Int, private val stats: LoadStats) : Event<LoadEvent>(surfaceId, viewId) {
  private fun buildData(): WritableMap {
    val data = Arguments.createMap()
    // Only these two fields of stats are read, and only when the event data is built.
    data.putDouble("duration", stats.duration)
    data.putInt("frameCount", stats.frameCount)
    return data
  }

  override fun getEventData(): WritableMap {
    return buildData()
  }

  override fun getEventName(): String = "topLoadEvent"

  companion object {
  }
}
