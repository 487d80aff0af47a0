package cn.ralnotra.boss.scan;

import static cn.ralnotra.boss.scan.ScannerJs.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.ubx.usdk.RFIDSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.scanner.BaseUrovoScanner;
import app.scanner.ScannerBase;
import model.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {
    @Test
    public void unknownBrandHasNoScannerAndEveryCallReportsFailure() throws Exception {
        ShadowBuild.setBrand("Acme");
        ScannerJs js = new ScannerJs("BarcodeScannerMod");
        ReadableMap r = js.call("connect", "[]");
        assertEquals(-1, r.getInt("code"));
        assertEquals("无可用扫码枪", r.getString("message"));
        assertFalse(r.getBoolean("data"));

        js.call("setOptions", "[{\"beep\":false}]");
        js.call("setPower", "[20]");
        r = js.call("startScan", "[{}]");
        assertEquals("扫码句柄为空", r.getString("message"));
        assertFalse(r.getBoolean("data"));
        r = js.call("stopScan", "[]");
        assertEquals(-1, r.getInt("code"));
        assertEquals("关闭扫码失败", r.getString("message"));
        r = js.call("disconnect", "[]");
        assertEquals(-1, r.getInt("code"));
        assertEquals("断开连接失败", r.getString("message"));

        new ScannerJs("RFIDScannerMod").call("asyncConnect", "[]");
        assertTrue(events("EVENT_CONNECTION_STATE").isEmpty());
    }

    @Test
    public void typeTwoIsBarcodeOneIsRfidThreeNeedsBoth() throws Exception {
        ShadowBuild.setBrand("Urovo");
        RFIDSDKManager.attachModule(false);
        ScannerJs js = new ScannerJs("RFIDScannerMod");

        ScanResult barcode = BaseUrovoScanner.connectUrovoScanner(js.context, 2);
        assertNotNull(barcode.barcodeScanner);
        assertNull(barcode.rfidScanner);
        assertEquals(0, barcode.getCode());

        ScanResult both = BaseUrovoScanner.connectUrovoScanner(js.context, 3);
        assertTrue(((ScannerBase) both.barcodeScanner).isConnected());
        assertEquals(-1, both.getCode());
        assertEquals("Urovo扫码枪连接失败", both.getMessage());
        assertEquals(Boolean.FALSE, both.getData());

        // The RFID module fails to connect, so no device is kept and start finds none.
        ReadableMap r = js.call("connect", "[]");
        assertEquals(-1, r.getInt("code"));
        assertEquals("扫码句柄为空", js.call("startScan", "[{}]").getString("message"));
        // Only type 1 builds a scanner for asyncConnect.
        assertNull(BaseUrovoScanner.createUrovoRfidModule(js.context, 2).rfidScanner);
    }

    @Test
    public void gripCodesMapToTheirTexts() {
        assertEquals("手柄已连接", ScannerBase.handleStatusMessage(0));
        assertEquals("手柄断开", ScannerBase.handleStatusMessage(1));
        assertEquals("手柄恢复连接", ScannerBase.handleStatusMessage(2));
        assertEquals("手柄关机", ScannerBase.handleStatusMessage(3));
        assertEquals("手柄状态(9)", ScannerBase.handleStatusMessage(9));
    }
}
