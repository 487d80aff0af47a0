/*
 * Supplies React Native with this app's native modules. Each call to createNativeModules builds
 * new module instances bound to the given context.
 */
package cn.ralnotra.boss.universal.rn;

import cn.ralnotra.boss.qrscanner.modules.QrScannerModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.ReactPackage;
import com.jallelio.classicBluetoothPrint.ClassicBluetoothPrintModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This package contributes the QR and Bluetooth printer modules, and no view managers, to React Native.
 */
public class RGMBossPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The ArrayList is mutable, so more modules can be added to it here.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new QrScannerModule(reactContext));
        modules.add(new ClassicBluetoothPrintModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Collections.emptyList is an immutable shared list, so it must not be added to.
        return Collections.emptyList();
    }
}
