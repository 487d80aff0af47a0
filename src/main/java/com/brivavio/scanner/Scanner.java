package com.brivavio.scanner;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseIntArray;

/**
 * Every constructor and method body here throws RuntimeException, so calling any of them from this
 * class fails at once. Only the signatures that callers compile against are defined.
 */
public class Scanner {
    /**
     * Package-private, so code outside com.brivavio.scanner cannot construct a Scanner directly.
     */
    Scanner(Context context) {
        throw new RuntimeException("Stub!");
    }

    public boolean open() {
        throw new RuntimeException("Stub!");
    }

    public void close() {
        throw new RuntimeException("Stub!");
    }

    public boolean setParams(final int nKey, final int nValue) {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes many key-value pairs at once, as keys and values of a SparseIntArray.
     */
    public boolean setParams(SparseIntArray array) {
        throw new RuntimeException("Stub!");
    }
    public boolean setAllParams(SparseIntArray array) {
        throw new RuntimeException("Stub!");
    }

    public SparseIntArray getAllParams() {
        throw new RuntimeException("Stub!");
    }

    public SparseIntArray getSupportParams() {
        throw new RuntimeException("Stub!");
    }

    public int getParams(final int key) {
        throw new RuntimeException("Stub!");
    }

    public boolean notifyDecodeInfo(DecodeInfoParcel decodeInfoParcel) {
        throw new RuntimeException("Stub!");
    }

    public String getScannerName() {
        throw new RuntimeException("Stub!");
    }

    public void startScan() {
        throw new RuntimeException("Stub!");
    }

    public void stopScan() {
        throw new RuntimeException("Stub!");
    }

    public int startVideo(int nMode) {
        throw new RuntimeException("Stub!");
    }

    public void stopVideo() {
        throw new RuntimeException("Stub!");
    }

    public void enable() {
        throw new RuntimeException("Stub!");
    }

    public void disable() {
        throw new RuntimeException("Stub!");
    }

    public byte[] getLastImage() {
        throw new RuntimeException("Stub!");
    }

    public byte[] getLastImageByType(int nType) {
        throw new RuntimeException("Stub!");
    }

    public Point[] getBarcodeBoundsInLastImage() {
        throw new RuntimeException("Stub!");
    }

    public void setDecodeInfoCallBack(DecodeInfoCallBack decodeInfoCallBack) {
        throw new RuntimeException("Stub!");
    }

    public void setVideoCallBack(VideoCallBack videoCallBack) {
        throw new RuntimeException("Stub!");
    }

    public void setStatusCallBack(StatusCallBack statusCallBack) {
        throw new RuntimeException("Stub!");
    }

    public void setOCRTemplate(String template) {
        throw new RuntimeException("Stub!");
    }
}
