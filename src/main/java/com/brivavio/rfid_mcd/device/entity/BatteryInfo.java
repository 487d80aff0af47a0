/*
 * Holds one battery reading, an int value and a charging flag, behind plain getters and setters;
 * DeviceStatusListener.onBattery receives it.
 */
package com.brivavio.rfid_mcd.device.entity;

public class BatteryInfo {
    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    int value;
    boolean isCharge;

    public BatteryInfo(int value, boolean isCharge) {
        this.value = value;
        this.isCharge = isCharge;
    }

    public int getValue() {
        return value;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BatteryInfo{" +
                "value=" + value +
                ", isCharge=" + isCharge +
                '}';
    }
}
