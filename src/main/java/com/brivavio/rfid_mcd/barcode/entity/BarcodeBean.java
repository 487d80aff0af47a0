package com.brivavio.rfid_mcd.barcode.entity;

/**
 * One decoded barcode, sent to listeners as JSON.
 */
public class BarcodeBean {
    public String barcode;

    @Override
    public String toString() {
        return "BarcodeBean{" +
                "barcode='" + barcode + '\'' +
                '}';
    }
}
