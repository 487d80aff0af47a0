/*
 * Defines the abstract TurboModule contract that JavaScript sees as "BlueToothMod": search,
 * connect, disconnect and end. Each method reports back through a Promise.
 */
package cn.ralnotra.boss.scan;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeBluetoothScannerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "BlueToothMod";

  public NativeBluetoothScannerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void search(Promise promise);

  /**
   * mode arrives as a double because JavaScript numbers cross the bridge as double.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void connect(double mode, Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void disconnect(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void end(Promise promise);
}
