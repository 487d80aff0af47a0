// Stand-in for the Urovo SDK's grip status and battery callback.
package com.ubx.usdk.grip;

public interface RFID53RStatusCallBack {
    void onModuleStatus(int status);

    void onReadBatteryInfo(int level, boolean charging);
}
