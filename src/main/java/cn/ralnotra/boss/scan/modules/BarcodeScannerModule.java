/*
 * A React Native bridge module exposed to JavaScript as "BarcodeScannerMod" that passes each call
 * to one ScannerController built for barcode scanning (type 2). connect, disconnect, startScan and
 * stopScan run inside this module's lock, so within this module they reach the device one at a
 * time. setOptions and setPower run without the lock. connect runs ScannerSetup.prepare before it
 * takes the lock.
 */
package cn.ralnotra.boss.scan.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import setup.ScannerSetup;

import logging.Logger;
import logging.LogManager;

public class BarcodeScannerModule extends BarcodeScannerSpec {

    private final Object lock = new Object();
    public static final String NAME = "BarcodeScannerMod";

    /**
     * Created once in the constructor and never replaced. Its device stays null until a connect
     * succeeds, and until then setOptions and setPower do nothing.
     */
    private ScannerController impl;

    @Override
    public String getName() {
        return NAME;
    }

    public BarcodeScannerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // 2：条码扫描
        impl = new ScannerController(reactContext, 2);
    }

    @Override
    @ReactMethod
    public void connect(Promise promise) {
        ScannerSetup.prepare(impl.reactContext);
        synchronized (lock) {
            impl.connect(promise);
        }
    }

    @Override
    @ReactMethod
    public void disconnect(Promise promise) {
        Logger logger = LogManager.tag(NAME).t().build();

        synchronized (lock) {
            logger.log("disconnect before");
            impl.disconnect(promise);
            logger.log("disconnect end");
        }
    }

    @Override
    @ReactMethod
    public void setOptions(ReadableMap config) {
        impl.setOptions(config);
    }

    @Override
    @ReactMethod
    public void setPower(double power) {
        // JavaScript numbers arrive as double, and the cast truncates toward zero, so 25.9 becomes
        // 25.
        impl.setPower((int) power);
    }

    @Override
    @ReactMethod
    public void startScan(ReadableMap param, Promise promise) {
        synchronized (lock) {
            impl.startScan(param, promise);
        }
    }

    @Override
    @ReactMethod
    public void stopScan(Promise promise) {
        synchronized (lock) {
            impl.stopScan(promise);
        }
    }
}
