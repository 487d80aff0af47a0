/*
 * Registers this app's native modules with React Native: every context that builds the package
 * gets a fresh instance of each of the four modules, ActivityModule, JSBundleModule, DeviceModule
 * and BuildConfigModule. The package provides no view managers.
 */
package cn.ralnotra.boss.universal.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext
    ) {
        // A new list and new module instances are made on each call, so no module state is shared
        // between contexts.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ActivityModule(reactContext));
        modules.add(new JSBundleModule(reactContext));
        modules.add(new DeviceModule(reactContext));
        modules.add(new BuildConfigModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(
            ReactApplicationContext reactContext
    ) {
        // The package contributes no native UI components.
        return Collections.emptyList();
    }
}
