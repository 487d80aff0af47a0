/*
 * A package-private base that binds a Bluetooth scanner module to the generated
 * NativeBluetoothScannerSpec and only forwards the context.
 */
package cn.ralnotra.boss.scan.modules;

import cn.ralnotra.boss.scan.NativeBluetoothScannerSpec;

import com.facebook.react.bridge.ReactApplicationContext;

abstract class ScannerBlueToothSpec extends NativeBluetoothScannerSpec {
  ScannerBlueToothSpec(ReactApplicationContext context) {
    super(context);
  }
}
