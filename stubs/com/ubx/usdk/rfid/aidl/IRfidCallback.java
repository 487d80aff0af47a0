// Stand-in for the Urovo RFID SDK's inventory callback.
package com.ubx.usdk.rfid.aidl;

public interface IRfidCallback {
    void onInventoryTag(String epc, String tid, String rssi);

    void onInventoryTagEnd();
}
