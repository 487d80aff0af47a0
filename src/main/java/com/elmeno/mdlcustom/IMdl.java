/*
 * Contract for an RFID reader module: callers init it with a Context, register callbacks through
 * the on* methods, connect, then start and stop tag scans and disconnect. Each callback is a
 * one-method nested interface. MdlImpl reports connection state 0 for connected and 1 otherwise,
 * and setOptions returns 0 on success and 1 on failure.
 */
package com.elmeno.mdlcustom;

import com.brivavio.rfid_mcd.device.entity.GripStatus;

import android.content.Context;

import java.util.HashMap;

public interface IMdl {
    void init(Context context);

    void onBattery(setBatteryCallback callback);

    void onGripBattery(setGripBatteryCallback callback);

    void onGripStatus(setGripStatusCallback callback);

    void onConnectState(setConnectCallback callback);

    void onScanTag(setScanTagCallback callback);

    void connect();

    boolean disconnect();

    BatteryInfo getBattery();

    String getSN();

    int setOptions(HashMap<String, Object> options);

    boolean startScan();

    boolean stopScan();

    interface setBatteryCallback {
        void onBattery(BatteryInfo batteryInfo);
    }

    interface setGripBatteryCallback {
        void onGripBattery(GripBatteryInfo batteryInfo);
    }

    interface setGripStatusCallback {
        void onGripStatus(GripStatus gripStatus);
    }


    interface setConnectCallback {
        void onConnectState(int state);
    }

    interface setScanTagCallback {
        void onScanTag(TagScan tagScan);
    }
}
