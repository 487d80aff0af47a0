/*
 * Single-method callback that receives a state change as an int flag.
 */
package com.brivavio.rfid_mcd.rfid.entity;

public interface SpeCallback {
    /**
     * 状态变化回调
     */
    void onStateChange(int flag);
}
