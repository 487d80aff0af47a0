// Stand-in for the Urovo SDK's grip (RFID handle) monitor: a run reports the grip's readiness,
// status and battery, and every registered listener hears it.
package com.ubx.usdk.rfid;

import android.content.Context;

import com.ubx.usdk.grip.RFID53RStatusCallBack;
import com.ubx.usdk.listener.GripStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RFIDGripManager {
    private static final RFIDGripManager INSTANCE = new RFIDGripManager();

    private final List<GripStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<RFID53RStatusCallBack> statusCallbacks = new CopyOnWriteArrayList<>();

    public static RFIDGripManager getInstance() {
        return INSTANCE;
    }

    public void moduleState53R(GripStateListener listener) {
        stateListeners.add(listener);
    }

    public void monitorRFDT50Status(Context context, RFID53RStatusCallBack callBack) {
        statusCallbacks.add(callBack);
    }

    /** The grip module reports readiness (0 means ready). */
    public void simulateModuleState(int state) {
        for (GripStateListener listener : stateListeners) {
            listener.listener(state);
        }
    }

    /** The grip reports a status code (0 connected, 1 disconnected, 2 reconnected, 3 off). */
    public void simulateStatus(int status) {
        for (RFID53RStatusCallBack callBack : statusCallbacks) {
            callBack.onModuleStatus(status);
        }
    }

    public void simulateBattery(int level, boolean charging) {
        for (RFID53RStatusCallBack callBack : statusCallbacks) {
            callBack.onReadBatteryInfo(level, charging);
        }
    }
}
