/*
 * Drives the barcode and RFID native modules on a device whose brand is set to Urovo with the RFID
 * module attached. Events are cleared before each test. Reads are fed through ScanManager and tags
 * through the RFID manager. Grip callbacks go through RFIDGripManager, and their results are
 * checked as events sent to JS. The tests also check side effects on the device: the scan-key
 * setting, tones counted by ShadowToneGenerator, output power, and the SDK's connection flag.
 */
package cn.ralnotra.boss.scan;

import static cn.ralnotra.boss.host.JsCall.awaitEvent;
import static cn.ralnotra.boss.host.JsCall.call;
import static cn.ralnotra.boss.host.JsCall.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.device.DeviceManager;
import android.device.ScanManager;

import cn.ralnotra.boss.host.JsCall;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.ubx.usdk.RFIDSDKManager;
import com.ubx.usdk.rfid.RFIDGripManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToneGenerator;

import rnengine.JsEngine;

@RunWith(RobolectricTestRunner.class)
public class ScannerUrovoTest {
    @Before
    public void urovoDevice() {
        ShadowBuild.setBrand("Urovo");
        RFIDSDKManager.attachModule(true);
        JsEngine.clear();
    }

    @Test
    public void barcodeConnectScanStopDisconnect() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "BarcodeScannerMod");
        ReadableMap r = call(js, "connect", "[]", 0).map();
        assertEquals(0, r.getInt("code"));
        assertEquals("Urovo扫码枪连接成功", r.getString("message"));
        assertTrue(r.getBoolean("data"));
        // A successful barcode connect is expected to leave this exact value in the scan-key
        // setting.
        assertEquals("522-", new DeviceManager().getSettingProperty("persist-persist.sys.scan.key"));

        r = call(js, "startScan", "[{}]", 0).map();
        assertEquals("开启扫码成功", r.getString("message"));
        ScanManager.simulateRead("6901234567892");
        // With empty options, the scan runs continuous, and the event says so.
        assertTrue(awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=6901234567892").contains("continuous=true"));

        assertTrue(call(js, "stopScan", "[]", 0).map().getBoolean("data"));
        ScanManager.simulateRead("111");
        // After stopScan, the read of "111" adds no event, so only the first read is counted.
        assertTrue(events("EVENT_DATA_BARCODE_SCANNED").toString(), events("EVENT_DATA_BARCODE_SCANNED").size() == 1);
        assertEquals(0, call(js, "disconnect", "[]", 0).map().getInt("code"));
    }

    @Test
    public void singleShotStopsAfterOneReadAndBeepOptionSilencesStart() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "BarcodeScannerMod");
        call(js, "connect", "[]", 0);
        call(js, "startScan", "[{}]", 0);
        // Starting with the beep on plays one tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        call(js, "stopScan", "[]", 0);

        call(js, "setOptions", "[{\"continuous\":false}]", 0);
        // The options are set in two calls. continuous=false must still hold after the second call
        // sets only beep.
        call(js, "setOptions", "[{\"beep\":false}]", 0);
        call(js, "startScan", "[{}]", 0);
        // The assertions expect the tone count to reach 2 on this start and to stay at 2 after the
        // next one.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        ScanManager.simulateRead("A1");
        awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=A1");
        ScanManager.simulateRead("A2");
        // A2 comes after the single shot ended the scan, so it adds no event.
        assertEquals(1, events("EVENT_DATA_BARCODE_SCANNED").size());

        // Single shot ended the scan, so the next start opens a new one (the beep stays off).
        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        ScanManager.simulateRead("A3");
        awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=A3");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        call(js, "disconnect", "[]", 0);
    }

    @Test
    public void rfidConnectReadsTagsAndSetsPower() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "RFIDScannerMod");
        assertTrue(call(js, "connect", "[]", 0).map().getBoolean("data"));
        // A fractional power is expected to drop its fraction: 25.9 becomes 25, not 26.
        call(js, "setPower", "[25.9]", 0);
        assertEquals(25, RFIDSDKManager.getInstance().getRfidManager().getOutputPower());

        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        // The RSSI is handed over as the string "-61" and is expected back as rssi=-61.
        RFIDSDKManager.getInstance().getRfidManager().simulateTag("E28011700000020A", "E2003412", "-61");
        String tag = awaitEvent("EVENT_DATA_SCANNED", "epc=E28011700000020A");
        assertTrue(tag, tag.contains("tid=E2003412") && tag.contains("rssi=-61"));
        assertTrue(call(js, "stopScan", "[]", 0).map().getBoolean("data"));
        assertEquals(0, call(js, "disconnect", "[]", 0).map().getInt("code"));
        // disconnect also closes the SDK connection, not just the module's own state.
        assertFalse(RFIDSDKManager.getInstance().isConnected());
    }

    @Test
    public void asyncConnectReportsConnectionStateThenScans() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "RFIDScannerMod");
        call(js, "asyncConnect", "[]", 0);
        awaitEvent("EVENT_CONNECTION_STATE", "data=true");
        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        call(js, "disconnect", "[]", 0);

        // The same JS module can try again after a disconnect. With the module detached, that
        // attempt reports false.
        RFIDSDKManager.attachModule(false);
        call(js, "asyncConnect", "[]", 0);
        awaitEvent("EVENT_CONNECTION_STATE", "data=false");
    }

    @Test
    public void gripStateStatusAndBatteryReachJs() throws Exception {
        call(JsCall.module(JsCall.context(null), "RFIDScannerMod"), "connect", "[]", 0);
        RFIDGripManager grip = RFIDGripManager.getInstance();
        // The grip callbacks fire in order: module state 0, status 3, unknown status 9, then
        // battery 80 while charging.
        grip.simulateModuleState(0);
        grip.simulateStatus(3);
        grip.simulateStatus(9);
        grip.simulateBattery(80, true);
        awaitEvent("EVENT_GRIP_STATE", "data=true");
        awaitEvent("EVENT_GRIP_MODULE_STATE", "value=3");
        String off = awaitEvent("EVENT_GRIP_MODULE_STATE", "value=3");
        // Status 3 carries its fixed text, with success=false.
        assertTrue(off, off.contains("手柄关机") && off.contains("success=false"));
        // The unknown status 9 is reported as value -1, with a text that embeds the number.
        assertTrue(awaitEvent("EVENT_GRIP_MODULE_STATE", "value=-1").contains("不识别状态(9)"));
        // Battery 80 while charging is expected as value=80 with isChange=true.
        assertTrue(awaitEvent("EVENT_BATTERY_INFO", "value=80").contains("isChange=true"));
    }
}
