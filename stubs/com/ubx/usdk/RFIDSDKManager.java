// Stand-in for the Urovo RFID SDK entry point: a simulated UHF module that a run attaches
// (attachModule); connect succeeds only when the module is attached and powered.
package com.ubx.usdk;

import com.ubx.usdk.rfid.RfidManager;

public class RFIDSDKManager {
    private static final RFIDSDKManager INSTANCE = new RFIDSDKManager();

    private volatile boolean attached;
    private volatile boolean powered;
    private volatile boolean connected;
    private final RfidManager rfidManager = new RfidManager(this);

    private RFIDSDKManager() {
    }

    public static RFIDSDKManager getInstance() {
        return INSTANCE;
    }

    /** Plugs the simulated module in (true) or pulls it out (false). */
    public static void attachModule(boolean present) {
        INSTANCE.attached = present;
        if (!present) {
            INSTANCE.connected = false;
        }
    }

    public boolean power(boolean on) {
        powered = on && attached;
        if (!on) {
            connected = false;
        }
        return powered;
    }

    public boolean connect() {
        connected = attached && powered;
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public RfidManager getRfidManager() {
        return connected ? rfidManager : null;
    }

    public boolean disConnect() {
        boolean was = connected;
        rfidManager.stopInventory();
        connected = false;
        return was;
    }
}
