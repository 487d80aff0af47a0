/*
 * A package-private base that binds ScannerModule to the generated NativeScannerSpec and passes
 * the context up.
 */
package cn.ralnotra.boss.scan.modules;

import cn.ralnotra.boss.scan.NativeScannerSpec;

import com.facebook.react.bridge.ReactApplicationContext;

abstract class ScannerSpec extends NativeScannerSpec {
  ScannerSpec(ReactApplicationContext context) {
    super(context);
  }
}
