/*
 * Fakes device state in Robolectric shadows and checks that each DeviceMod method reports it:
 * serial, brand, Android id, IP, network type, memory, permissions, FPS, messages to JS,
 * environment switching and APK upgrade. data() unwraps synchronous returns or the promise's
 * "data" entry and turns nested maps into HashMaps. The FPS part keeps one module instance across
 * calls, because capture state lives in the module. The environment part registers this test on
 * EventBus to count change events, and it restores "prod" afterwards.
 */
package cn.ralnotra.boss.universal.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.host.JsCall;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import events.EnvChangedEvent;
import rnengine.JsEngine;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ModulesDeviceTest {
    /**
     * Collects EnvChangedEvent posts; it fills only while this test object is registered with the
     * default EventBus.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onEnvChanged(EnvChangedEvent event) {
        posted.add(event);
    }

    private static Object data(String method, String args) throws Exception {
        JsCall.Result result = JsCall.call("DeviceMod", method, args, null, 0);
        // A call that neither returned nor resolved gives null here instead of a cast failure.
        Object data = result.returned != null ? result.returned
                : result.resolved == null ? null : ((ReadableMap) result.resolved).toHashMap().get("data");
        return data instanceof ReadableMap ? ((ReadableMap) data).toHashMap() : data;
    }

    @Test
    public void everyMethodAnswersFromTheDevice() throws Exception {
        AppHost.bindServices();
        Context app = AppHost.app();
        ShadowBuild.setBrand("Urovo");
        // SERIAL is a static field on Build, so it is set by reflection rather than through
        // ShadowBuild.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "UR2024001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities and link properties are attached to the active network, so a module
        // that reads the active network sees wifi and 10.0.0.23.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("10.0.0.23"), 24));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_500_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);

        assertEquals("UR2024001", data("getSN", "[]"));
        assertEquals("Urovo", data("getVendor", "[]"));
        assertEquals("a1b2c3d4", data("getUniqueId", "[]"));
        // Only a positive height is required, because the value depends on the shadowed display.
        assertTrue(((Number) data("getStatusBarHeight", "[]")).doubleValue() > 0);
        assertEquals("10.0.0.23", data("getCurIp", "[]"));
        assertEquals("WIFI", data("getNetworkInfo", "[]"));
        JSONObject info = new JSONObject((String) data("getDeviceInfo", "[]"));
        assertEquals("Urovo", info.getString("brand"));
        Map<?, ?> mem = (Map<?, ?>) data("getMemoryCapture", "[]");
        // Memory sizes come back as decimal strings, not numbers.
        assertEquals("4000000000", mem.get("totalMem"));
        assertEquals("1500000000", mem.get("availMem"));
        Map<?, ?> granted = (Map<?, ?>) data("permissions", "[]");
        // Only CAMERA was granted, so camera maps to true and audio to false.
        assertEquals(true, granted.get("camera"));
        assertEquals(false, granted.get("audio"));

        // FPS capture keeps state in the module: one module, as one JS context holds, gets every call
        NativeModule device = JsCall.module(JsCall.context(null), "DeviceMod");
        // With the choreographer paused, frames arrive only as the clock advances: 125 steps of 16
        // ms give 125 frames over 2000 ms, 62.5 per second, which the module reports as "63".
        ShadowChoreographer.setPaused(true); // frames come with the clock, one each 16 ms, as on a device
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        JsCall.call(device, "enableFpsCapture", "[true]", 0);
        for (int frame = 0; frame < 125; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals("63", JsCall.call(device, "getFpsCapture", "[]", 0).map().getMap("data").getString("fps"));
        // Capture is switched off so that frame callbacks do not keep running after the check.
        JsCall.call(device, "enableFpsCapture", "[false]", 0);

        data("sendMessageToNative", "[\"hello\"]");
        // The native-to-JS message goes out as an onMessageFromNative emit carrying the argument;
        // the full sent log is printed if the check fails.
        assertTrue(JsEngine.sent().toString(), JsEngine.sent().contains("RCTDeviceEventEmitter.emit [onMessageFromNative, hello]"));

        EventBus.getDefault().register(this);
        try {
            // Setting the same "prod" value returns true but posts no event; switching to "uat"
            // changes getEnv and posts exactly one.
            assertEquals("prod", data("getEnv", "[]"));
            assertEquals(true, data("setEnv", "[\"prod\"]"));
            assertTrue(posted.isEmpty());
            assertEquals(true, data("setEnv", "[\"uat\"]"));
            assertEquals("uat", data("getEnv", "[]"));
            assertEquals(1, posted.size());
        } finally {
            EventBus.getDefault().unregister(this);
            // Restores "prod" even if an assertion failed, so other tests that expect "prod" still
            // see it.
            data("setEnv", "[\"prod\"]");
        }
    }

    @Test
    public void upgradeApkHandsAVerifiedDownloadToTheInstaller() throws Exception {
        AppHost.bindServices();
        File folder = Files.createTempDirectory("apk").toFile();
        // The expected digest is written as uppercase hex, two digits per byte, from the same
        // bytes the server serves.
        byte[] apk = "PK fake apk".getBytes();
        Files.write(new File(folder, "boss.apk").toPath(), apk);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02X", b));
        }
        UpdateServer server = UpdateServer.start(folder);
        try {
            // With a checksum that differs from the file's digest, no installer is started within
            // the 1000 ms pump.
            data("upgradeApk", "[\"" + server.url() + "boss.apk\", \"00000000000000000000000000000000\"]");
            AppHost.pump(1000, () -> false);
            assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());

            data("upgradeApk", "[\"" + server.url() + "boss.apk\", \"" + md5 + "\"]");
            Intent[] started = new Intent[1];
            // Polls up to 5000 ms; the intent is stored in an array cell because the lambda cannot
            // assign a local variable.
            AppHost.pump(5000, () -> (started[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null);
            assertNotNull(started[0]);
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            // The installer is opened with a VIEW intent carrying the package-archive MIME type
            // and a non-empty data URI.
            assertEquals("application/vnd.android.package-archive", started[0].getType());
            assertFalse(started[0].getData().toString().isEmpty());
            System.out.println("installer <- " + started[0].getData());
        } finally {
            server.stop();
        }
    }
}
