// Stand-in for the BRIVAVIO scan key service: a run presses and releases a hardware key
// (simulateKeyDown/Up) and each callback registered for that key code hears it.
package com.brivavio.scankey;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScanKeyService {
    private static final ScanKeyService INSTANCE = new ScanKeyService();

    private final Map<IKeyEventCallback, List<String>> callbacks = new ConcurrentHashMap<>();

    public static ScanKeyService getInstance() {
        return INSTANCE;
    }

    /** keyCodes: the key codes to watch, comma separated ("248,249,250"). */
    public int registerCallback(IKeyEventCallback callback, String keyCodes) {
        callbacks.put(callback, Arrays.asList(keyCodes.split(",")));
        return 0;
    }

    public void unregisterCallback(IKeyEventCallback callback) {
        callbacks.remove(callback);
    }

    public void simulateKeyDown(int keyCode) {
        for (Map.Entry<IKeyEventCallback, List<String>> e : callbacks.entrySet()) {
            if (e.getValue().contains(String.valueOf(keyCode))) {
                e.getKey().onKeyDown(keyCode);
            }
        }
    }

    public void simulateKeyUp(int keyCode) {
        for (Map.Entry<IKeyEventCallback, List<String>> e : callbacks.entrySet()) {
            if (e.getValue().contains(String.valueOf(keyCode))) {
                e.getKey().onKeyUp(keyCode);
            }
        }
    }
}
