// Stand-in for the Urovo platform's barcode engine (android.device.ScanManager): a simulated engine
// that a run tells to read a barcode (ScanManager.simulateRead) and that reports it the way the
// device does in output mode 0, as an "android.intent.ACTION_DECODE_DATA" broadcast.
package android.device;

import android.app.ActivityThread;
import android.content.Intent;
import android.device.scanner.configuration.Triggering;
import android.os.Bundle;

import com.ubx.scanner.StatusListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanManager {
    public static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";
    public static final String BARCODE_STRING_TAG = "barcode_string";
    /** Status sent when a decode session ends without a read. */
    public static final int STATUS_DECODE_END = 2;

    private static final List<ScanManager> ENGINES = new CopyOnWriteArrayList<>();

    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> properties = new ConcurrentHashMap<>();
    private volatile boolean opened;
    private volatile boolean decoding;
    private volatile int outputMode = 1;
    private volatile Triggering triggerMode = Triggering.CONTINUOUS;

    public ScanManager() {
        ENGINES.add(this);
    }

    public boolean openScanner() {
        opened = true;
        return true;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public int setPropertyInts(int[] ids, int[] values) {
        for (int i = 0; i < ids.length; i++) {
            properties.put(ids[i], values[i]);
        }
        return 0;
    }

    public void addStatusActionListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void setTriggerMode(Triggering mode) {
        triggerMode = mode;
    }

    public Triggering getTriggerMode() {
        return triggerMode;
    }

    public boolean startDecode() {
        if (!opened) {
            return false;
        }
        decoding = true;
        return true;
    }

    public boolean stopDecode() {
        if (!opened) {
            return false;
        }
        decoding = false;
        return true;
    }

    private void read(String barcode) {
        if (outputMode == 0) {
            Intent intent = new Intent(ACTION_DECODE);
            intent.putExtra(BARCODE_STRING_TAG, barcode);
            ActivityThread.currentApplication().sendBroadcast(intent);
        }
        if (triggerMode == Triggering.PULSE) {
            decoding = false;
        }
    }

    private void endWithoutRead() {
        decoding = false;
        for (StatusListener listener : statusListeners) {
            listener.onStatus(STATUS_DECODE_END, new Bundle());
        }
    }

    /** The engine reads a barcode: every engine decoding right now reports it. */
    public static void simulateRead(String barcode) {
        for (ScanManager engine : ENGINES) {
            if (engine.decoding) {
                engine.read(barcode);
            }
        }
    }

    /** The decode session times out with nothing read. */
    public static void simulateTimeout() {
        for (ScanManager engine : ENGINES) {
            if (engine.decoding) {
                engine.endWithoutRead();
            }
        }
    }
}
