/*
 * Covers the cases without a working device. With an unknown brand, no scanner exists and every
 * call fails. On Urovo, the connect type decides which scanners are built and whether the result
 * succeeds when the RFID module is absent. The grip status codes map to fixed texts.
 */
package cn.ralnotra.boss.scan;

import static cn.ralnotra.boss.host.JsCall.call;
import static cn.ralnotra.boss.host.JsCall.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ralnotra.boss.host.JsCall;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.ubx.usdk.RFIDSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.scanner.BaseUrovoScanner;
import app.scanner.ScannerBase;
import app.scanner.ScanResult;
import rnengine.JsEngine;

@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {
    @Test
    public void unknownBrandHasNoScannerAndEveryCallReportsFailure() throws Exception {
        // The assertions show that this brand gets no scanner: connect returns code -1 with data
        // false.
        ShadowBuild.setBrand("Acme");
        JsEngine.clear();
        NativeModule js = JsCall.module(JsCall.context(null), "BarcodeScannerMod");
        ReadableMap r = call(js, "connect", "[]", 0).map();
        assertEquals(-1, r.getInt("code"));
        assertEquals("无可用扫码枪", r.getString("message"));
        assertFalse(r.getBoolean("data"));

        // The replies of setOptions and setPower are not checked here; the calls only have to
        // return without throwing.
        call(js, "setOptions", "[{\"beep\":false}]", 0);
        call(js, "setPower", "[20]", 0);
        r = call(js, "startScan", "[{}]", 0).map();
        assertEquals("扫码句柄为空", r.getString("message"));
        assertFalse(r.getBoolean("data"));
        r = call(js, "stopScan", "[]", 0).map();
        assertEquals(-1, r.getInt("code"));
        assertEquals("关闭扫码失败", r.getString("message"));
        r = call(js, "disconnect", "[]", 0).map();
        assertEquals(-1, r.getInt("code"));
        assertEquals("断开连接失败", r.getString("message"));

        JsEngine.clear();
        // With no scanner, asyncConnect sends no connection-state event at all, not even a false
        // one.
        call(JsCall.module(JsCall.context(null), "RFIDScannerMod"), "asyncConnect", "[]", 0);
        assertTrue(events("EVENT_CONNECTION_STATE").isEmpty());
    }

    @Test
    public void typeTwoIsBarcodeOneIsRfidThreeNeedsBoth() throws Exception {
        ShadowBuild.setBrand("Urovo");
        // The RFID module is detached, so any connect that needs RFID fails.
        RFIDSDKManager.attachModule(false);
        JsEngine.clear();
        ReactApplicationContext context = JsCall.context(null);
        NativeModule js = JsCall.module(context, "RFIDScannerMod");

        // Type 2 builds only the barcode scanner and succeeds with code 0.
        ScanResult barcode = BaseUrovoScanner.connectUrovoScanner(context, 2);
        assertNotNull(barcode.barcodeScanner);
        assertNull(barcode.rfidScanner);
        assertEquals(0, barcode.getCode());

        // Type 3 needs both scanners. The barcode scanner connects, but the missing RFID module
        // makes the whole result fail with code -1 and data FALSE.
        ScanResult both = BaseUrovoScanner.connectUrovoScanner(context, 3);
        assertTrue(((ScannerBase) both.barcodeScanner).isConnected());
        assertEquals(-1, both.getCode());
        assertEquals("Urovo扫码枪连接失败", both.getMessage());
        assertEquals(Boolean.FALSE, both.getData());

        // The RFID module fails to connect, so no device is kept and start finds none.
        ReadableMap r = call(js, "connect", "[]", 0).map();
        // Because the failed RFID connect keeps no device, startScan finds no handle.
        assertEquals(-1, r.getInt("code"));
        assertEquals("扫码句柄为空", call(js, "startScan", "[{}]", 0).map().getString("message"));
        // Only type 1 builds a scanner for asyncConnect.
        assertNull(BaseUrovoScanner.createUrovoRfidModule(context, 2).rfidScanner);
    }

    @Test
    public void gripCodesMapToTheirTexts() {
        // Codes 0 to 3 have fixed texts. Any other code, such as 9, gets a text that embeds the
        // number.
        assertEquals("手柄已连接", ScannerBase.handleStatusMessage(0));
        assertEquals("手柄断开", ScannerBase.handleStatusMessage(1));
        assertEquals("手柄恢复连接", ScannerBase.handleStatusMessage(2));
        assertEquals("手柄关机", ScannerBase.handleStatusMessage(3));
        assertEquals("手柄状态(9)", ScannerBase.handleStatusMessage(9));
    }
}
