/*
 * Single-method callback that receives a connection result as a plain int code.
 */
package com.brivavio.rfid_mcd.rfid.entity;

public interface ConnectCallback {
    /**
     * 连接结果回调
     */
    void onConnectState(int result);

}
