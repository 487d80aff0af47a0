/*
 * Registers the scanner, barcode and RFID modules with React Native in two ways.
 * createNativeModules builds all three at once. getModule builds one by name, advertised through
 * the info provider, and records the context in a shared static field.
 */
package cn.ralnotra.boss.scan;

import cn.ralnotra.boss.scan.modules.BarcodeScannerModule;
import cn.ralnotra.boss.scan.modules.RFIDScannerModule;
import cn.ralnotra.boss.scan.modules.ScannerModule;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScannerPackage extends TurboReactPackage {

    /**
     * getModule overwrites this each time it creates a known module, while createNativeModules
     * does not set it.
     */
    public static ReactApplicationContext context;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ScannerModule(reactContext));
        modules.add(new BarcodeScannerModule(reactContext));
        modules.add(new RFIDScannerModule(reactContext));
        return modules;
    }

    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // Names are compared with case-sensitive equals, unlike McdDocPackage. For example
        // "barcodescannermod" returns null.
        if (name.equals(NativeBarcodeScannerSpec.NAME)) {
            context = reactContext;
            return new BarcodeScannerModule(reactContext);
        } else if (name.equals(NativeRFIDScannerSpec.NAME)) {
            context = reactContext;
            return new RFIDScannerModule(reactContext);
        } else if (name.equals(NativeScannerSpec.NAME)) {
            context = reactContext;
            return new ScannerModule(reactContext);
        }
        return null;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return new ReactModuleInfoProvider() {
            @Override
            public Map<String, ReactModuleInfo> getReactModuleInfos() {
                Map<String, ReactModuleInfo> reactModuleInfoMap = new HashMap<>();

                // Each key and name must equal the spec NAME constant that getModule checks, so a
                // lookup by an advertised name resolves to a module.
                reactModuleInfoMap.put(NativeScannerSpec.NAME, new ReactModuleInfo(
                        NativeScannerSpec.NAME,
                        NativeScannerSpec.NAME,
                        false, false, true, false, true));

                reactModuleInfoMap.put(NativeBarcodeScannerSpec.NAME, new ReactModuleInfo(
                        NativeBarcodeScannerSpec.NAME,
                        NativeBarcodeScannerSpec.NAME,
                        false, false, true, false, true));

                reactModuleInfoMap.put(NativeRFIDScannerSpec.NAME, new ReactModuleInfo(
                        NativeRFIDScannerSpec.NAME,
                        NativeRFIDScannerSpec.NAME,
                        false, false, true, false, true));

                return reactModuleInfoMap;
            }
        };
    }
}
