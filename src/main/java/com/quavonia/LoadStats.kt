package com.quavonia

/**
 * What a loaded GIF reports to JS through LoadEvent.
 */
class LoadStats(val duration: Double, val frameCount: Int)
