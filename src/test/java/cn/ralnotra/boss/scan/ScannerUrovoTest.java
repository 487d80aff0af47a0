package cn.ralnotra.boss.scan;

import static cn.ralnotra.boss.scan.ScannerJs.awaitEvent;
import static cn.ralnotra.boss.scan.ScannerJs.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.device.DeviceManager;
import android.device.ScanManager;

import com.facebook.react.bridge.ReadableMap;
import com.ubx.usdk.RFIDSDKManager;
import com.ubx.usdk.rfid.RFIDGripManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class ScannerUrovoTest {
    @Before
    public void urovoDevice() {
        ShadowBuild.setBrand("Urovo");
        RFIDSDKManager.attachModule(true);
    }

    @Test
    public void barcodeConnectScanStopDisconnect() throws Exception {
        ScannerJs js = new ScannerJs("BarcodeScannerMod");
        ReadableMap r = js.call("connect", "[]");
        assertEquals(0, r.getInt("code"));
        assertEquals("Urovo扫码枪连接成功", r.getString("message"));
        assertTrue(r.getBoolean("data"));
        assertEquals("522-", new DeviceManager().getSettingProperty("persist-persist.sys.scan.key"));

        r = js.call("startScan", "[{}]");
        assertEquals("开启扫码成功", r.getString("message"));
        ScanManager.simulateRead("6901234567892");
        assertTrue(awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=6901234567892").contains("continuous=true"));

        assertTrue(js.call("stopScan", "[]").getBoolean("data"));
        ScanManager.simulateRead("111");
        assertTrue(events("EVENT_DATA_BARCODE_SCANNED").toString(), events("EVENT_DATA_BARCODE_SCANNED").size() == 1);
        assertEquals(0, js.call("disconnect", "[]").getInt("code"));
    }

    @Test
    public void singleShotStopsAfterOneReadAndBeepOptionSilencesStart() throws Exception {
        ScannerJs js = new ScannerJs("BarcodeScannerMod");
        js.call("connect", "[]");
        js.call("startScan", "[{}]");
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        js.call("stopScan", "[]");

        js.call("setOptions", "[{\"continuous\":false}]");
        js.call("setOptions", "[{\"beep\":false}]");
        js.call("startScan", "[{}]");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        ScanManager.simulateRead("A1");
        awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=A1");
        ScanManager.simulateRead("A2");
        assertEquals(1, events("EVENT_DATA_BARCODE_SCANNED").size());

        // Single shot ended the scan, so the next start opens a new one (the beep stays off).
        assertTrue(js.call("startScan", "[{}]").getBoolean("data"));
        ScanManager.simulateRead("A3");
        awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=A3");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        js.call("disconnect", "[]");
    }

    @Test
    public void rfidConnectReadsTagsAndSetsPower() throws Exception {
        ScannerJs js = new ScannerJs("RFIDScannerMod");
        assertTrue(js.call("connect", "[]").getBoolean("data"));
        js.call("setPower", "[25.9]");
        assertEquals(25, RFIDSDKManager.getInstance().getRfidManager().getOutputPower());

        assertTrue(js.call("startScan", "[{}]").getBoolean("data"));
        RFIDSDKManager.getInstance().getRfidManager().simulateTag("E28011700000020A", "E2003412", "-61");
        String tag = awaitEvent("EVENT_DATA_SCANNED", "epc=E28011700000020A");
        assertTrue(tag, tag.contains("tid=E2003412") && tag.contains("rssi=-61"));
        assertTrue(js.call("stopScan", "[]").getBoolean("data"));
        assertEquals(0, js.call("disconnect", "[]").getInt("code"));
        assertFalse(RFIDSDKManager.getInstance().isConnected());
    }

    @Test
    public void asyncConnectReportsConnectionStateThenScans() throws Exception {
        ScannerJs js = new ScannerJs("RFIDScannerMod");
        js.call("asyncConnect", "[]");
        awaitEvent("EVENT_CONNECTION_STATE", "data=true");
        assertTrue(js.call("startScan", "[{}]").getBoolean("data"));
        js.call("disconnect", "[]");

        RFIDSDKManager.attachModule(false);
        js.call("asyncConnect", "[]");
        awaitEvent("EVENT_CONNECTION_STATE", "data=false");
    }

    @Test
    public void gripStateStatusAndBatteryReachJs() throws Exception {
        new ScannerJs("RFIDScannerMod").call("connect", "[]");
        RFIDGripManager grip = RFIDGripManager.getInstance();
        grip.simulateModuleState(0);
        grip.simulateStatus(3);
        grip.simulateStatus(9);
        grip.simulateBattery(80, true);
        awaitEvent("EVENT_GRIP_STATE", "data=true");
        awaitEvent("EVENT_GRIP_MODULE_STATE", "value=3");
        String off = awaitEvent("EVENT_GRIP_MODULE_STATE", "value=3");
        assertTrue(off, off.contains("手柄关机") && off.contains("success=false"));
        assertTrue(awaitEvent("EVENT_GRIP_MODULE_STATE", "value=-1").contains("不识别状态(9)"));
        assertTrue(awaitEvent("EVENT_BATTERY_INFO", "value=80").contains("isChange=true"));
    }
}
