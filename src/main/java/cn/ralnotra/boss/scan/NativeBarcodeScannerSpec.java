/*
 * Defines the abstract TurboModule contract that JavaScript sees as "BarcodeScannerMod". Methods
 * taking a Promise report their outcome asynchronously. setOptions and setPower return nothing to
 * JavaScript.
 */
package cn.ralnotra.boss.scan;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeBarcodeScannerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "BarcodeScannerMod";

  public NativeBarcodeScannerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * obj carries the scan settings as a JavaScript object, and the promise settles with the scan
   * outcome.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void startScan(ReadableMap obj, Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void stopScan(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void connect(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void disconnect(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void setOptions(ReadableMap obj);

  /**
   * JavaScript numbers cross the bridge as double, hence the parameter type.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void setPower(double power);
}
