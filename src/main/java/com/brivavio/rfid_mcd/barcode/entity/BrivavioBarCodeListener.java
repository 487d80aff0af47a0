/*
 * Callbacks the scan manager sends for decodes and trigger keys.
 */
package com.brivavio.rfid_mcd.barcode.entity;

public interface BrivavioBarCodeListener {

    //扫码数据回调
    void onScanCode(String code);

    //触发键按下
    void onTriggerDown();

    //触发键弹起
    void onTriggerUp();
}
