/*
 * Shared core of every scanner. It keeps the options map and the connected and scanning flags, and
 * it wraps the subclass hooks in connect, disconnect, startScanning and stopScan. These check the
 * flags first, so a hook runs only when the state calls for it. The constructor sets beep and
 * continuous to true and subscribes to the EventBus. It forwards trigger presses to JavaScript
 * with this instance's options and disconnects on EVENT_DISCONNECT.
 */
package app.scanner;

import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.ubx.usdk.util.SoundTool;

import events.EventEmitter;
import util.EventBus;
import util.EventListener;
import response.ResultCodes;

import java.util.HashMap;

public abstract class ScannerBase implements Scanner {

    /**
     * Shared with subclasses, listeners and emitted events. The constructor defaults keep beep and
     * continuous present, because the Boolean casts elsewhere depend on them.
     */
    protected HashMap options = new HashMap();
    protected ReactApplicationContext context;
    public boolean scanning = false;
    public boolean connected = false;

    abstract protected int doConnect();

    abstract protected boolean doDisconnect();

    abstract protected boolean doStartScan();

    abstract protected boolean doStopScan();

    @Override
    abstract public void setOptions(HashMap options);

    /**
     * A null argument keeps the current options. Otherwise the given entries are merged into the
     * stored ones, so a key JS leaves out keeps its value.
     */
    protected void mergeOptions(HashMap options) {
        if (options != null) {
            // Each flag is cast to Boolean. A value of another type throws ClassCastException
            // before putAll runs, so the stored options stay unchanged.
            Object v = options.get("continuous");
            if (v != null) {
                options.put("continuous", (Boolean) v);
            }
            v = options.get("beep");
            if (v != null) {
                options.put("beep", (Boolean) v);
            }
            this.options.putAll(options);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public static WritableMap toWritableMap(TagData tagData) {
        WritableMap map = Arguments.createMap();
        map.putString("epc", tagData.getEpc());
        map.putString("tid", tagData.getTid());
        map.putString("rssi", tagData.getRssi());
        return map;
    }

    public static WritableMap tagToMap(String epc, String tid, String rssi) {
        WritableMap map = Arguments.createMap();
        map.putString("epc", epc);
        map.putString("tid", tid);
        map.putString("rssi", rssi);
        return map;
    }

    @Override
    public int connect() {
        int connectCode;
        String exMessage = null;
        try {
            connectCode = doConnect();
            if (connectCode == ResultCodes.SUCCESS) {
                // setOptions(null) keeps the stored options, and in the subclasses it pushes them
                // to the device. The flags are then reset to connected and not scanning.
                setOptions(null);
                setScanning(false);
                setConnected(true);
            }
        } catch (NoClassDefFoundError ex) {
            connectCode = ResultCodes.FAILURE;
            exMessage = ex.getMessage();
        } catch (java.lang.RuntimeException ex) {
            connectCode = ResultCodes.FAILURE;
            exMessage = ex.getMessage();
        } catch (UnsatisfiedLinkError ex) {
            connectCode = ResultCodes.FAILURE;
        } catch (Exception ex) {
            connectCode = ResultCodes.FAILURE;
            exMessage = ex.getMessage();
        }

        if (exMessage != null) {
            Toast.makeText(context, "连接异常:" + exMessage, Toast.LENGTH_SHORT).show();
        }
        return connectCode;
    }

    @Override
    public boolean disconnect() {
        // Already being disconnected counts as success, and the hook is skipped.
        if (!isConnected()) {
            return true;
        }

        boolean flag = doDisconnect();
        // The flags are cleared only when the hook reports success.
        if (flag) {
            setScanning(false);
            setConnected(false);
        }
        return flag;
    }

    @Override
    public boolean startScanning(HashMap options) {
        if (!isConnected()) {
            return false;
        }

        // The beep plays on every call while connected, even when a scan is already running.
        boolean disabledBeep = !(boolean) this.options.get("beep");
        if (!disabledBeep) {
            SoundTool.getInstance(context).playBeep(1);
        }

        boolean success = true;
        // If already scanning, the hook is skipped and true is returned.
        if (!isScanning()) {
            success = doStartScan();
            if (success) {
                setScanning(true);
            }
        }
        return success;
    }

    @Override
    public boolean stopScan() {
        if (!isConnected()) {
            return false;
        }

        boolean disabledBeep = !(boolean) options.get("beep");
        if (!disabledBeep) {
            SoundTool.getInstance(context).playBeep(1);
        }
        // SoundTool is released on each connected stop, after the beep if one played.
        SoundTool.getInstance(context).release();

        boolean success = true;
        // If not scanning, true is returned without calling the hook. A failed hook leaves the
        // scanning flag set.
        if (isScanning()) {
            success = doStopScan();
            if (success) {
                setScanning(false);
            }
        }

        return success;
    }

    @Override
    public void asyncConnect() {}

    /**
     * Maps state codes 0 to 3 to their Scanner texts. Any other code, such as 5, gets a generic
     * text with the number appended.
     */
    public static String handleStatusMessage(int status) {
        if (status == Scanner.STATE_CONNECTED.first) {
            return Scanner.STATE_CONNECTED.second;
        } else if (status == Scanner.STATE_DISCONNECTED.first) {
            return Scanner.STATE_DISCONNECTED.second;
        } else if (status == Scanner.STATE_RECONNECTED.first) {
            return Scanner.STATE_RECONNECTED.second;
        } else if (status == Scanner.STATE_POWER_OFF.first) {
            return Scanner.STATE_POWER_OFF.second;
        }
        return "手柄状态(" + status + ")";
    }

    public ScannerBase(ReactApplicationContext context) {
        this.context = context;
        options.put("beep", true);
        options.put("continuous", true);
        // 注册事件监听
        EventBus eventBus = EventBus.getInstance();
        // Each instance registers its own listeners, so each one forwards trigger presses with its
        // own options.
        eventBus.register("EVENT_TRIGGER_DOWN", new EventListener() {

            @Override
            public void onEvent(Object sender) {
                EventEmitter.emitWithOptions(context, "EVENT_TRIGGER_DOWN", Arguments.createMap(), options);
            }
        });
        eventBus.register("EVENT_TRIGGER_UP", new EventListener() {

            @Override
            public void onEvent(Object sender) {
                EventEmitter.emitWithOptions(context, "EVENT_TRIGGER_UP", Arguments.createMap(), options);
            }
        });
        eventBus.register("EVENT_DISCONNECT", new EventListener() {

            @Override
            public void onEvent(Object sender) {
                // Calls this instance's disconnect, which returns at once when it is not
                // connected.
                disconnect();
            }
        });
    }
}
