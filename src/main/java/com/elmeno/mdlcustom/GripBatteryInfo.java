/*
 * Mutable holder for a grip battery reading with the same shape as BatteryInfo: a level, a
 * charging flag, accessors and a toString.
 */
package com.elmeno.mdlcustom;

public class GripBatteryInfo {
    /**
     * MdlImpl only ever builds this with 100 and false, so no measured grip level reaches callers.
     */
    private int value;
    private boolean isCharge;

    public GripBatteryInfo(int value, boolean isCharge) {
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
        return "GripBatteryInfo{" +
                "value=" + value +
                ", isCharge=" + isCharge +
                '}';
    }
}
