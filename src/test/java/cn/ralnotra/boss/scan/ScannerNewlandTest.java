/*
 * Drives the barcode and RFID native modules on a device whose brand is set to Newland with the
 * UHF module attached. On the barcode side, the app talks to the device by broadcasts. The test
 * counts the intents the app sent, through the shadow application, and injects reads by
 * broadcasting a scan result. On the RFID side, the test checks power and prompt settings on
 * UHFManager and feeds tags to it. Events sent to JS are awaited or counted through JsCall.
 */
package cn.ralnotra.boss.scan;

import static cn.ralnotra.boss.host.JsCall.awaitEvent;
import static cn.ralnotra.boss.host.JsCall.call;
import static cn.ralnotra.boss.host.JsCall.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import cn.ralnotra.boss.host.JsCall;
import com.elmeno.android.uhf.UHFManager;
import com.elmeno.mdlcustom.MdlImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import app.scanner.NlsRfidScanner;
import app.scanner.ScannerBase;
import rnengine.JsEngine;

@RunWith(RobolectricTestRunner.class)
public class ScannerNewlandTest {
    /**
     * The same application object both sends and records broadcasts, which sent() relies on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newlandDevice() {
        ShadowBuild.setBrand("Newland");
        UHFManager.attachModule(true);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 64);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // The broadcast is sticky, so a receiver registered later at connect still gets level 64
        // of 100 while charging. The RFID test expects exactly that as its first Android battery
        // event.
        app.sendStickyBroadcast(battery);
        JsEngine.clear();
    }

    /**
     * Counts every broadcast the shadow application recorded with this action, including any the
     * test sent itself.
     */
    private long sent(String action) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        return intents.stream().filter(i -> action.equals(i.getAction())).count();
    }

    private void deviceReads(String barcode) {
        // A device read is injected as a SCANNER_RESULT broadcast carrying the barcode in
        // SCAN_BARCODE1.
        app.sendBroadcast(new Intent("elmeno.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", barcode));
    }

    @Test
    public void barcodeConnectScanSingleShotBeepDisconnect() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "BarcodeScannerMod");
        ReadableMap r = call(js, "connect", "[]", 0).map();
        assertEquals("扫码枪连接成功", r.getString("message"));
        assertTrue(r.getBoolean("data"));

        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        // Starting a scan sends exactly one trigger broadcast.
        assertEquals(1, sent("elmeno.action.SCANNER_TRIG"));
        deviceReads("NL-0001");
        awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=NL-0001");
        assertTrue(call(js, "stopScan", "[]", 0).map().getBoolean("data"));
        assertEquals(1, sent("elmeno.action.STOP_SCAN"));

        call(js, "setOptions", "[{\"continuous\":false,\"beep\":false}]", 0);
        // The last recorded broadcast is taken as the configuration that setOptions just sent. The
        // default of -1 tells a missing extra apart from the 0 that beep=false should give.
        Intent config = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(0, config.getIntExtra("EXTRA_SCAN_NOTY_SND", -1));
        call(js, "startScan", "[{}]", 0);
        deviceReads("NL-0002");
        awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=NL-0002");
        // With continuous off, the read alone causes a second STOP_SCAN broadcast, without a
        // stopScan call.
        assertEquals(2, sent("elmeno.action.STOP_SCAN"));

        assertEquals(0, call(js, "disconnect", "[]", 0).map().getInt("code"));
    }

    @Test
    public void rfidConnectBatteryGripTagsPowerDisconnect() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "RFIDScannerMod");
        assertTrue(call(js, "connect", "[]", 0).map().getBoolean("data"));
        assertTrue(awaitEvent("EVENT_ANDROID_BATTERY_INFO", "value=64").contains("isCharge=true"));
        // The sled battery event is matched on the key isChange, as the module sends it.
        assertTrue(awaitEvent("EVENT_BATTERY_INFO", "value=100").contains("isChange=false"));
        assertTrue(awaitEvent("EVENT_GRIP_MODULE_STATE", "value=0").contains("手柄已连接"));
        awaitEvent("EVENT_CONNECTION_STATE", "data=true");
        assertTrue(UHFManager.getInstance().isPromptSoundEnable());
        // There is no status extra this time, so level 30 of scale 100 is expected as value=30
        // with isCharge=false.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertTrue(awaitEvent("EVENT_ANDROID_BATTERY_INFO", "value=30").contains("isCharge=false"));

        call(js, "setPower", "[30]", 0);
        // Power is stored as a JSON list of per-antenna read powers. Here that means antenna 1 at
        // 30.
        assertEquals("[{\"antid\":1,\"readPower\":30}]", UHFManager.getInstance().getParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER"));
        call(js, "setOptions", "[{\"power\":20}]", 0);
        assertEquals("[{\"antid\":1,\"readPower\":20}]", UHFManager.getInstance().getParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER"));

        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        // The EPC bytes E2 00 10 are expected as the upper-case hex string E20010, and the TID
        // byte as 0A.
        UHFManager.getInstance().simulateTag(new byte[]{(byte) 0xE2, 0x00, 0x10}, new byte[]{0x0A}, -58);
        String tag = awaitEvent("EVENT_DATA_SCANNED", "epc=E20010");
        assertTrue(tag, tag.contains("tid=0A") && tag.contains("rssi=-58"));
        call(js, "stopScan", "[]", 0);
        // After stopScan, a new tag produces no event, so the count stays at 1.
        UHFManager.getInstance().simulateTag(new byte[]{0x01}, new byte[0], -50);
        assertEquals(1, events("EVENT_DATA_SCANNED").size());

        assertEquals(0, call(js, "disconnect", "[]", 0).map().getInt("code"));
        awaitEvent("EVENT_CONNECTION_STATE", "data=false");
    }

    @Test
    public void moduleWithoutInitOrCallbackReportsFailure() throws Exception {
        // An MdlImpl that was only constructed reports false from disconnect.
        assertFalse(new MdlImpl(app).disconnect());
        // The initializer clears mdlDevice after the constructor. asyncConnect must then send a
        // false connection event, and connect must return -1.
        ScannerBase scanner = new NlsRfidScanner(JsCall.context(null)) {{ mdlDevice = null; }};
        scanner.asyncConnect();
        awaitEvent("EVENT_CONNECTION_STATE", "data=false");
        assertEquals(-1, scanner.connect());
    }

    @Test
    public void asyncConnectWithoutModuleReportsFalseAndStartFails() throws Exception {
        // The module is detached before the JS module is created. asyncConnect then only ever
        // reports false, and startScan fails with code -1.
        UHFManager.attachModule(false);
        NativeModule js = JsCall.module(JsCall.context(null), "RFIDScannerMod");
        call(js, "asyncConnect", "[]", 0);
        awaitEvent("EVENT_CONNECTION_STATE", "data=false");
        assertFalse(events("EVENT_CONNECTION_STATE").toString().contains("data=true"));
        ReadableMap r = call(js, "startScan", "[{}]", 0).map();
        assertEquals(-1, r.getInt("code"));
        assertEquals("开启扫码失败.", r.getString("message"));
    }
}
