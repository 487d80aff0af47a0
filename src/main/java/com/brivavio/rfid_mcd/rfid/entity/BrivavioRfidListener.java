/*
 * Callback contract through which each scanned tag's data arrives as a TagScan.
 */
package com.brivavio.rfid_mcd.rfid.entity;

public interface BrivavioRfidListener {
    /**
     * 扫描标签回调返回扫描到标签信息需传入{@link TagScan}
     */
    void onScanTag(TagScan tagScan);

}
