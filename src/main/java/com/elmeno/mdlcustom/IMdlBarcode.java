/*
 * Contract for a barcode scanner: connect and disconnect, start and stop scans, set options, and
 * register one-method callbacks for connection state, decoded codes and trigger key down and up
 * events. Unlike IMdl, connect reports success as a boolean.
 */
package com.elmeno.mdlcustom;

import java.util.HashMap;

public interface IMdlBarcode {
    boolean connect();

    boolean disconnect();

    void onConnectState(setConnectCallback callback);

    void onScanCode(setScanCodeCallback callback);

    void onTriggerDown(setTriggerDownCallback callback);

    void onTriggerUp(setTriggerUpCallback callback);

    int setOptions(HashMap<String, Object> options);

    boolean startScan();

    boolean stopScan();


    interface setConnectCallback {
        void onConnectState(int state);
    }


    interface setTriggerUpCallback {
        void onTriggerUp();
    }

    interface setTriggerDownCallback {
        void onTriggerDown();
    }

    interface setScanCodeCallback {
        void onScanCode(String code);
    }
}
