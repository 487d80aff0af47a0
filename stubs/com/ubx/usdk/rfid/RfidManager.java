// Stand-in for the Urovo RFID SDK's reader: while it reads, each tag a run reports (simulateTag)
// goes to onInventoryTag of every registered callback; onInventoryTagEnd follows a stop.
package com.ubx.usdk.rfid;

import com.ubx.usdk.RFIDSDKManager;
import com.ubx.usdk.bean.RfidParameter;
import com.ubx.usdk.rfid.aidl.IRfidCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RfidManager {
    private final RFIDSDKManager sdk;
    private final List<IRfidCallback> callbacks = new CopyOnWriteArrayList<>();
    private RfidParameter inventoryParameter = new RfidParameter();
    private volatile boolean reading;
    private volatile int outputPower = 30;

    public RfidManager(RFIDSDKManager sdk) {
        this.sdk = sdk;
    }

    public RfidParameter getInventoryParameter() {
        RfidParameter copy = new RfidParameter();
        copy.Session = inventoryParameter.Session;
        copy.QValue = inventoryParameter.QValue;
        return copy;
    }

    public int setInventoryParameter(RfidParameter parameter) {
        inventoryParameter = parameter;
        return 0;
    }

    public void registerCallback(IRfidCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public int startRead() {
        if (!sdk.isConnected()) {
            return -1;
        }
        reading = true;
        return 0;
    }

    public int stopInventory() {
        if (!reading) {
            return -1;
        }
        reading = false;
        for (IRfidCallback callback : callbacks) {
            callback.onInventoryTagEnd();
        }
        return 0;
    }

    public int setOutputPower(byte power) {
        outputPower = power;
        return 0;
    }

    public int getOutputPower() {
        return outputPower;
    }

    /** The reader sees a tag; it is reported only while reading. */
    public void simulateTag(String epc, String tid, String rssi) {
        if (!reading) {
            return;
        }
        for (IRfidCallback callback : callbacks) {
            callback.onInventoryTag(epc, tid, rssi);
        }
    }
}
