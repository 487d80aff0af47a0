/*
 * A package-private base that binds the RFID module to the generated NativeRFIDScannerSpec and
 * only forwards the context.
 */
package cn.ralnotra.boss.scan.modules;

import cn.ralnotra.boss.scan.NativeRFIDScannerSpec;

import com.facebook.react.bridge.ReactApplicationContext;

abstract class RFIDScannerSpec extends NativeRFIDScannerSpec {
  RFIDScannerSpec(ReactApplicationContext context) {
    super(context);
  }
}
