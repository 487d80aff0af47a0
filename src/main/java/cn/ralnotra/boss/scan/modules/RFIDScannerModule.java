/*
 * A React Native bridge module exposed as "RFIDScannerMod" that passes its calls to one
 * ScannerController built for RFID (type 1). connect, disconnect, startScan and stopScan are
 * serialized on this module's lock, while setOptions and setPower are not. asyncConnect is the
 * extra entry point: it prepares the setup and then asks the controller for an RFID module without
 * taking the lock and without reporting a result to JavaScript.
 */
package cn.ralnotra.boss.scan.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import setup.ScannerSetup;

import logging.Logger;
import logging.LogManager;

public class RFIDScannerModule extends RFIDScannerSpec {

    private final Object lock = new Object();
    public static final String NAME = "RFIDScannerMod";
    /**
     * Holds the current device. Both connect and asyncConnect replace that device only when the
     * vendor call reports success.
     */
    private ScannerController impl;

    @Override
    public String getName() {
        return NAME;
    }

    public RFIDScannerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // 1：RFID 扫描
        impl = new ScannerController(reactContext, 1);
    }

    @Override
    @ReactMethod()
    public void connect(Promise promise) {
        ScannerSetup.prepare(impl.reactContext);
        synchronized (lock) {
            impl.connect(promise);
        }
    }

    @Override
    @ReactMethod()
    public void disconnect(Promise promise) {
        Logger logger = LogManager.tag(NAME).t().build();

        synchronized (lock) {
            logger.log("disconnect before");
            impl.disconnect(promise);
            logger.log("disconnect end");
        }
    }

    @Override
    @ReactMethod()
    public void asyncConnect() {
        // 不返回连接结果
        ScannerSetup.prepare(impl.reactContext);
        // connectRfid uses the brand-specific create calls instead of the connect path. If it
        // fails, the previous device, or null, stays in place and the caller gets no signal.
        impl.connectRfid();
    }

    @Override
    @ReactMethod()
    public void setPower(double power) {
        // The cast truncates the fraction, so a power of 30.6 is sent as 30.
        impl.setPower((int) power);
    }

    @Override
    @ReactMethod()
    public void setOptions(ReadableMap config) {
        impl.setOptions(config);
    }

    @Override
    @ReactMethod()
    public void startScan(ReadableMap param, Promise promise) {
        synchronized (lock) {
            impl.startScan(param, promise);
        }
    }

    @Override
    @ReactMethod()
    public void stopScan(Promise promise) {
        synchronized (lock) {
            impl.stopScan(promise);
        }
    }

}
