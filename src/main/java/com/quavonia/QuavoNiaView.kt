/*
 * The whole GIF is read into memory, from the network through OkHttp or from a content URI, file
 * path or bundled drawable, and then decoded with Glide's StandardGifDecoder. Playback is a
 * Runnable re-posted on the UI thread after each frame's delay; running stops it from being posted
 * twice, and loopsDone is checked against loopCount. setSource calls clear first, so playback
 * state from the previous source is reset.
 */
package com.quavonia

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Plays a GIF frame by frame and reports load, start, stop, end, frame and error to JS.
 * A loopCount of 0 loops forever; n > 0 stops on the last frame after n loops.
 */
class QuavoNiaView(context: ReactContext) : ImageView(context) {
  private var decoder: GifDecoder? = null
  /**
   * Asynchronous fetch results are compared with this value and dropped if the source has changed
   * in the meantime.
   */
  private var source: String? = null
  /**
   * clear does not reset paused or loopCount, so both carry over to the next source.
   */
  private var paused = false
  private var loopCount = 0
  private var loopsDone = 0
  private var running = false
  private val tick = Runnable { nextFrame() }

  fun setSource(uri: String?) {
    clear()
    source = uri
    if (uri.isNullOrEmpty()) {
      return
    }
    val parsed = Uri.parse(uri)
    if (parsed.scheme == "http" || parsed.scheme == "https") {
      fetch(uri)
      return
    }
    try {
      show(uri, open(uri, parsed).use { it.readBytes() })
    } catch (e: Exception) {
      fail(uri, e)
    }
  }

  fun setPaused(value: Boolean) {
    paused = value
    if (value) stop() else start()
  }

  fun setLoopCount(value: Int) {
    loopCount = value
  }

  fun jumpToFrame(frameNumber: Int) {
    val gif = decoder ?: return
    // The frame number is clamped to a valid frame, e.g. 50 on a 10-frame GIF becomes 9 and -3
    // becomes 0.
    val target = frameNumber.coerceIn(0, gif.frameCount - 1)
    // A frame is drawn over the ones before it, so decode from the first frame up to the target.
    gif.resetFrameIndex()
    var frame: Bitmap? = null
    repeat(target + 1) {
      gif.advance()
      frame = gif.nextFrame
    }
    setImageBitmap(frame)
    send { surfaceId, viewId -> FrameEvent(surfaceId, viewId, target) }
    // The pending tick is rescheduled so playback continues from the chosen frame after that
    // frame's own delay.
    if (running) {
      UiThreadUtil.removeOnUiThread(tick)
      UiThreadUtil.runOnUiThread(tick, gif.nextDelay.toLong())
    }
  }

  /** Stops playback and frees the decoder and its frames. */
  fun clear() {
    UiThreadUtil.removeOnUiThread(tick)
    running = false
    loopsDone = 0
    decoder?.clear()
    decoder = null
    setImageDrawable(null)
  }

  private fun open(uri: String, parsed: Uri): InputStream = when {
    // Any URI with a scheme is opened through the ContentResolver. The !! turns a null stream into
    // an exception, which setSource's catch reports as an error event.
    parsed.scheme != null -> context.contentResolver.openInputStream(parsed)!!
    uri.startsWith("/") -> File(uri).inputStream()
    // a bundled image is named by its resource, as React Native's Image does
    else -> context.contentResolver.openInputStream(ResourceDrawableIdHelper.getInstance().getResourceDrawableUri(context, uri))!!
  }

  private fun fetch(uri: String) {
    OkHttpClientProvider.getOkHttpClient().newCall(Request.Builder().url(uri).build()).enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        // OkHttp calls back on its own thread, so the result moves to the UI thread and is dropped
        // if setSource has since been called with another URI.
        UiThreadUtil.runOnUiThread { if (source == uri) fail(uri, e) }
      }

      override fun onResponse(call: Call, response: Response) {
        // The body is read and the response closed on the network thread. A status that is not
        // successful yields null bytes.
        val bytes = response.use { if (it.isSuccessful) it.body?.bytes() else null }
        UiThreadUtil.runOnUiThread {
          if (source != uri) return@runOnUiThread
          if (bytes == null) fail(uri, IOException("HTTP " + response.code)) else show(uri, bytes)
        }
      }
    })
  }

  private fun show(uri: String, bytes: ByteArray) {
    val gif = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()))
    // A GIF with no frames is rejected too, so jumpToFrame and nextFrame can rely on at least one
    // frame.
    if (gif.read(bytes) != GifDecoder.STATUS_OK || gif.frameCount == 0) {
      fail(uri, IOException("Not a GIF"))
      return
    }
    decoder = gif
    // The total duration is the sum of the frame delays in milliseconds, e.g. 10 frames of 100 ms
    // give 1000.0.
    val duration = (0 until gif.frameCount).sumOf { gif.getDelay(it) }.toDouble()
    send { surfaceId, viewId -> LoadEvent(surfaceId, viewId, LoadStats(duration, gif.frameCount)) }
    showNext(gif)
    if (!paused) start()
  }

  private fun start() {
    val gif = decoder ?: return
    if (running) return
    // Starting again after a finished run begins a fresh set of loops; for example, loopCount 2
    // with loopsDone 2 resets loopsDone to 0.
    if (loopCount > 0 && loopsDone >= loopCount) loopsDone = 0
    running = true
    send { surfaceId, viewId -> StartEvent(surfaceId, viewId, source!!) }
    UiThreadUtil.runOnUiThread(tick, gif.nextDelay.toLong())
  }

  private fun stop() {
    if (!running) return
    UiThreadUtil.removeOnUiThread(tick)
    running = false
    send { surfaceId, viewId -> StopEvent(surfaceId, viewId, source!!) }
  }

  private fun nextFrame() {
    val gif = decoder ?: return
    // A loop is counted when the tick arrives after the last frame. With loopCount 2, playback
    // ends on the last frame of the second pass. With loopCount 0 the range 1..loopsDone never
    // contains it, so playback repeats forever.
    if (gif.currentFrameIndex == gif.frameCount - 1) {
      loopsDone++
      if (loopCount in 1..loopsDone) {
        running = false
        send { surfaceId, viewId -> EndEvent(surfaceId, viewId, source!!) }
        return
      }
    }
    showNext(gif)
    UiThreadUtil.runOnUiThread(tick, gif.nextDelay.toLong())
  }

  private fun showNext(gif: GifDecoder) {
    gif.advance()
    setImageBitmap(gif.nextFrame)
    val frame = gif.currentFrameIndex
    send { surfaceId, viewId -> FrameEvent(surfaceId, viewId, frame) }
  }

  private fun fail(uri: String, e: Exception) {
    send { surfaceId, viewId -> ErrorEvent(surfaceId, viewId, "$uri: ${e.message}") }
  }

  private fun send(event: (Int, Int) -> Event<*>) {
    // If no dispatcher is found for the view's id, the event is dropped.
    UIManagerHelper.getEventDispatcherForReactTag(context as ReactContext, id)
      ?.dispatchEvent(event(UIManagerHelper.getSurfaceId(this), id))
  }
}
