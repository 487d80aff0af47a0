/*
 * Drives the barcode and RFID native modules on a device whose brand is set to BRIVAVIO with the
 * sled attached. Each call goes through JsCall.call with a JSON argument array, and the returned
 * map is checked. Events sent to JS are matched by name and text fragment with awaitEvent, or
 * counted with events. The SDK does some of its work on a single worker thread. drainSdkThread
 * waits for that work before the next step depends on it.
 */
package cn.ralnotra.boss.scan;

import static cn.ralnotra.boss.host.JsCall.awaitEvent;
import static cn.ralnotra.boss.host.JsCall.call;
import static cn.ralnotra.boss.host.JsCall.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import cn.ralnotra.boss.host.JsCall;
import com.brivavio.rfid_mcd.util.ThreadUtil;
import com.brivavio.scankey.ScanKeyService;
import com.brivavio.scanner.Scanner;
import com.brivavio.sleduhf.UhfDevice;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.scanner.RfidScanner;
import app.scanner.ScannerBase;
import rnengine.JsEngine;

@RunWith(RobolectricTestRunner.class)
public class ScannerBrivavioTest {
    @Before
    public void brivavioDevice() {
        // The brand and sled state are set before each test creates its module.
        ShadowBuild.setBrand("BRIVAVIO");
        UhfDevice.attachSled(true);
        // Clearing the record of sent events keeps counts such as events(...).size() limited to
        // this test.
        JsEngine.clear();
    }

    /** Waits for the SDK's single worker thread to run what is queued on it. */
    private static void drainSdkThread() throws InterruptedException {
        // This works only because the SDK thread runs tasks one at a time in order. The count-down
        // runs after everything queued before it. If five seconds pass first, the assertion fails
        // the test.
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtil.runOnSingleThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void barcodeConnectScanTriggerSingleShotDisconnect() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "BarcodeScannerMod");
        // Anything queued on the SDK thread so far has run before connect is called.
        drainSdkThread();
        ReadableMap r = call(js, "connect", "[]", 0).map();
        assertEquals(0, r.getInt("code"));
        assertEquals("扫码枪连接成功", r.getString("message"));

        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        drainSdkThread();
        Scanner.simulateDecode("BV-100");
        // With empty options, the decoded barcode event is expected to report beep=true.
        assertTrue(awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=BV-100").contains("beep=true"));
        // The key press is expected to reach JS as EVENT_TRIGGER_DOWN while the scan is still
        // continuous.
        ScanKeyService.getInstance().simulateKeyDown(249);
        awaitEvent("EVENT_TRIGGER_DOWN", "continuous=true");

        // Turning continuous off makes the next read end the scan.
        call(js, "setOptions", "[{\"continuous\":false}]", 0);
        Scanner.simulateDecode("BV-101");
        awaitEvent("EVENT_DATA_BARCODE_SCANNED", "data=BV-101");
        // The stop is queued asynchronously, so the sleep lets it reach the SDK thread, and the
        // drain then lets it run.
        Thread.sleep(200); // the listener queues the stop right after the event
        drainSdkThread();
        Scanner.simulateDecode("BV-102");
        // BV-102 arrives after the stop. The sleep gives any event it might cause time to show up.
        // The count stays at 2, from BV-100 and BV-101.
        Thread.sleep(200);
        assertEquals(2, events("EVENT_DATA_BARCODE_SCANNED").size());

        call(js, "stopScan", "[]", 0);
        assertEquals(0, call(js, "disconnect", "[]", 0).map().getInt("code"));
    }

    @Test
    public void rfidConnectGripTagsPowerBatteryDisconnect() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "RFIDScannerMod");
        drainSdkThread();
        assertTrue(call(js, "connect", "[]", 0).map().getBoolean("data"));
        awaitEvent("EVENT_CONNECTION_STATE", "data=true");
        assertTrue(awaitEvent("EVENT_GRIP_MODULE_STATE", "value=0").contains("success=true"));
        assertTrue(awaitEvent("EVENT_BATTERY_INFO", "value=100").contains("isCharge=false"));

        // Power can be set both directly and through setOptions. Each value is read back from the
        // device instance.
        call(js, "setPower", "[27]", 0);
        assertEquals(27, UhfDevice.getInstance(null).getPower());
        call(js, "setOptions", "[{\"power\":22}]", 0);
        assertEquals(22, UhfDevice.getInstance(null).getPower());

        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        UhfDevice.getInstance(null).simulateTags(-55, "E2001234");
        String tag = awaitEvent("EVENT_DATA_SCANNED", "epc=E2001234");
        assertTrue(tag, tag.contains("rssi=-55"));

        // The extras use the literal keys "level" and "status", the same keys as
        // BatteryManager.EXTRA_LEVEL and EXTRA_STATUS. So level 55 while charging becomes value=55
        // with isCharge=true.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 55)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        assertTrue(awaitEvent("EVENT_ANDROID_BATTERY_INFO", "value=55").contains("isCharge=true"));

        call(js, "stopScan", "[]", 0);
        assertEquals(0, call(js, "disconnect", "[]", 0).map().getInt("code"));
        awaitEvent("EVENT_CONNECTION_STATE", "data=false");
        // After disconnect, the grip reports state 3 with the text that
        // ScannerBase.handleStatusMessage(3) gives.
        assertTrue(awaitEvent("EVENT_GRIP_MODULE_STATE", "value=3").contains("手柄关机"));
    }

    @Test
    public void asyncConnectReportsConnectionStateBySled() throws Exception {
        NativeModule js = JsCall.module(JsCall.context(null), "RFIDScannerMod");
        drainSdkThread();
        call(js, "asyncConnect", "[]", 0);
        awaitEvent("EVENT_CONNECTION_STATE", "data=true");
        assertTrue(call(js, "startScan", "[{}]", 0).map().getBoolean("data"));
        call(js, "disconnect", "[]", 0);

        // A manager that could not be had: the attempt fails instead of throwing.
        JsEngine.clear();
        // The instance initializer runs after the constructor, so rfidManager is null when
        // asyncConnect runs. The test expects a false connection event and a connect result of -1,
        // not an exception.
        ScannerBase scanner = new RfidScanner(JsCall.context(null)) {{ rfidManager = null; }};
        scanner.asyncConnect();
        awaitEvent("EVENT_CONNECTION_STATE", "data=false");
        assertEquals(-1, scanner.connect());
    }
}
