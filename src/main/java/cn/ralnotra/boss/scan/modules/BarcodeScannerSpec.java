/*
 * A package-private base that ties the barcode module to the generated NativeBarcodeScannerSpec
 * and only passes the React context up.
 */
package cn.ralnotra.boss.scan.modules;

import cn.ralnotra.boss.scan.NativeBarcodeScannerSpec;

import com.facebook.react.bridge.ReactApplicationContext;

abstract class BarcodeScannerSpec extends NativeBarcodeScannerSpec {
  BarcodeScannerSpec(ReactApplicationContext context) {
    super(context);
  }
}
