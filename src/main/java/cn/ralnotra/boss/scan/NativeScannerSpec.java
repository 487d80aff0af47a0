/*
 * Gives the module name "ScannerMod" and declares no methods of its own.
 */
package cn.ralnotra.boss.scan;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeScannerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "ScannerMod";

  public NativeScannerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

}
