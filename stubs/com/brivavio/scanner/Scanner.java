// Stand-in for the BRIVAVIO barcode engine (com.brivavio.scanner.Scanner): a simulated engine that,
// while scanning, hands each barcode a run reports (Scanner.simulateDecode) to its decode callback.
package com.brivavio.scanner;

import android.util.SparseIntArray;

/**
 * One engine per device; ScannerFactory hands it out.
 */
public class Scanner {
    static Scanner device;

    private final SparseIntArray params = new SparseIntArray();
    private volatile DecodeInfoCallBack decodeInfoCallBack;
    private volatile boolean opened;
    private volatile boolean scanning;
    private volatile int videoMode = -1;

    public boolean open() {
        opened = true;
        return true;
    }

    public void close() {
        scanning = false;
        opened = false;
    }

    public boolean setParams(final int nKey, final int nValue) {
        if (!opened) {
            return false;
        }
        params.put(nKey, nValue);
        return true;
    }

    public void startScan() {
        if (opened) {
            scanning = true;
        }
    }

    public void stopScan() {
        scanning = false;
    }

    public int startVideo(int nMode) {
        videoMode = nMode;
        return 0;
    }

    public void stopVideo() {
        videoMode = -1;
    }

    public void setDecodeInfoCallBack(DecodeInfoCallBack decodeInfoCallBack) {
        this.decodeInfoCallBack = decodeInfoCallBack;
    }

    /** The engine decodes a barcode; it is reported only while scanning. */
    public static void simulateDecode(String barcode) {
        Scanner scanner = device;
        if (scanner == null || !scanner.scanning || scanner.decodeInfoCallBack == null) {
            return;
        }
        DecodeInfo info = new DecodeInfo();
        info.barcode = barcode;
        info.length = barcode.length();
        scanner.decodeInfoCallBack.onDecodeComplete(info);
    }
}
