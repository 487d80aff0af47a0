/*
 * Receives status reports pushed from a device, one method per kind of report.
 */
package com.brivavio.rfid_mcd.device.entity;

public interface DeviceStatusListener {
    void onGripStatus(GripStatus gripStatus);

    void onBattery(BatteryInfo batteryInfo);

    void onGripBattery(GripBatteryInfo gripBatteryInfo);
}
