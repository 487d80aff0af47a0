/*
 * Measures frame rate by counting Choreographer frames on the UI thread and recomputing the rate
 * once at least a second has passed; a static helper reports memory. start and stop post their
 * work to the main handler, so running, windowStart and frames are only touched on the UI thread.
 * fps and timestamp are volatile strings that other threads can read at any time.
 */
package performance;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Frame rate from Choreographer frames counted on the UI thread between start and stop, sampled
 * once a second; memory from ActivityManager and the app's Runtime.
 */
public class PerformanceMonitor implements Choreographer.FrameCallback {
    private static final long SAMPLE_NANOS = 1_000_000_000L;

    /**
     * Built on the main looper at construction, so start and stop work even if init is never
     * called.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;
    private long windowStart;
    private int frames;
    private volatile String fps = "0";
    private volatile String timestamp = "0";

    public void init(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void start() {
        mainHandler.post(() -> {
            // A second start while running is ignored, so only one chain of frame callbacks runs.
            if (running) {
                return;
            }
            running = true;
            // Zero marks the window as not yet opened; the next frame opens it.
            windowStart = 0;
            frames = 0;
            Choreographer.getInstance().postFrameCallback(this);
        });
    }

    public void stop() {
        mainHandler.post(() -> {
            running = false;
            Choreographer.getInstance().removeFrameCallback(this);
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A frame that was already scheduled when stop ran ends the chain here without reposting.
        if (!running) {
            return;
        }
        if (windowStart == 0) {
            // The opening frame only sets the time base and is not counted.
            windowStart = frameTimeNanos;
        } else {
            frames++;
            long elapsed = frameTimeNanos - windowStart;
            if (elapsed >= SAMPLE_NANOS) {
                // The count is scaled to one second and rounded: 60 frames over 1,020,000,000 ns
                // gives 58.8, stored as "59".
                fps = String.valueOf(Math.round(frames * (double) SAMPLE_NANOS / elapsed));
                timestamp = String.valueOf(System.currentTimeMillis());
                frames = 0;
                windowStart = frameTimeNanos;
            }
        }
        // A Choreographer callback fires once, so reposting it keeps the count going frame after
        // frame.
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Frames per second of the last full second, "0" before the first sample. */
    public String getFps() {
        return fps;
    }

    /** Millisecond time of the last sample, "0" before the first. */
    public String getTimestamp() {
        return timestamp;
    }

    /** Device and app memory in bytes; lowMemory is "true" or "false". */
    public static Map<String, String> getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        Runtime runtime = Runtime.getRuntime();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("totalMem", String.valueOf(info.totalMem));
        map.put("availMem", String.valueOf(info.availMem));
        map.put("threshold", String.valueOf(info.threshold));
        map.put("lowMemory", String.valueOf(info.lowMemory));
        map.put("appMaxMem", String.valueOf(runtime.maxMemory()));
        // Heap in use now: the heap allocated so far minus its free part.
        map.put("appUsedMem", String.valueOf(runtime.totalMemory() - runtime.freeMemory()));
        return map;
    }
}
