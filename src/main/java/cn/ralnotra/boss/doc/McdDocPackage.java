/*
 * Registers McdDocModule with React Native as a TurboModule. getModule builds the module on
 * request by name, and the info provider advertises that same name so the runtime can look it up.
 */
package cn.ralnotra.boss.doc;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class McdDocPackage extends TurboReactPackage {
  @Override
  public NativeModule getModule(final String name, final ReactApplicationContext context) {
    // The match ignores case, so "mcddocmod" also yields the module; any other name returns null.
    if (name.equalsIgnoreCase(NativeMcdDocSpec.NAME)) {
      return new McdDocModule(context);
    } else {
      return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> {
      final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
      // The name is used as both key and module name, and the last flag (isTurboModule) marks it
      // as a TurboModule.
      moduleInfos.put(
        NativeMcdDocSpec.NAME,
        new ReactModuleInfo(
          NativeMcdDocSpec.NAME,
          NativeMcdDocSpec.NAME,
          false,
          false,
          true,
          false,
          true
        )
      );
      return moduleInfos;
    };
  }
}
