/*
 * Fixes the JavaScript module name "McdDocMod" and declares the abstract openDoc contract that
 * McdDocModule fills in. McdDocPackage matches against the same NAME constant.
 */
package cn.ralnotra.boss.doc;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeMcdDocSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "McdDocMod";

  public NativeMcdDocSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void openDoc(String url, String docType, String sourceType, ReadableMap header, String docTitle, String engine, String watermarkType);

}
