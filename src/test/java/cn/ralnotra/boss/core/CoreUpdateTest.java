/*
 * Drives JSBundleMod calls from JS against a local update server that serves a temporary folder.
 * publish writes prod/home/home.meta and, when given a version, a <version>.zip directory with
 * manifest.meta and a script, then restarts the server on the folder. downloads clears the log,
 * calls downloads, waits for the status event and reduces each home bundle event to its name and
 * status digit. installed lists the version directories under the home install root. The tests
 * check which metas lead to a download, which installed versions are kept, and that a truncated
 * archive is never reported or left installed.
 */
package cn.ralnotra.boss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.toolkit.PrefsManager;
import app.update.BundleUpdater;
import app.update.PluginLoader;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.host.JsCall;

import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import config.ConfigKeys;
import rnbundle.BundleCache;
import rnengine.JsEngine;
import updateserver.UpdateServer;

/** JSBundleMod through the JS-side example, against the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreUpdateTest {
    private File folder;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.bindServices();
        // A fresh folder per test, so no earlier publish leaks into the next test.
        folder = Files.createTempDirectory("published").toFile();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The server now offers this home bundle meta (and its zip when it names a version). */
    private void publish(String meta, String version) throws Exception {
        File home = new File(folder, "prod/home");
        home.mkdirs();
        Files.write(new File(home, "home.meta").toPath(), meta.getBytes(StandardCharsets.UTF_8));
        if (version != null) {
            File zip = new File(home, version + ".zip");
            // The archive is given as a directory that holds its entries.
            zip.mkdirs();
            Files.write(new File(zip, "manifest.meta").toPath(), meta.getBytes(StandardCharsets.UTF_8));
            Files.write(new File(zip, "index.android.bundle").toPath(), ("// home " + version).getBytes(StandardCharsets.UTF_8));
        }
        // Restarts the server so it serves the files just written.
        if (server != null) {
            server.stop();
        }
        server = AppHost.serveUpdates(folder);
    }

    private void publish(String version, String buildAt, boolean rollback) throws Exception {
        // rollback is written as the meta's a field.
        publish("{\"version\":\"" + version + "\",\"buildAt\":\"" + buildAt + "\",\"a\":" + rollback + "}", version);
    }

    /** JS calls downloads(); the events it got once the status came. */
    private static List<String> downloads() throws Exception {
        JsEngine.clear();
        JsCall.call("JSBundleMod", "downloads", "[]", null, 0);
        assertTrue(AppHost.pump(20000, () -> JsEngine.sent().stream().anyMatch(e -> e.contains("EVENT_BUNDLE_DOWNLOAD_STATUS"))));
        // The regex keeps only the event name and status digit, so a downloaded event reads
        // "EVENT_BUNDLE_DOWNLOADED 0".
        return JsEngine.sent().stream().filter(e -> e.contains("EVENT_BUNDLE"))
                .map(e -> e.replaceAll(".*emit \\[(\\w+), \\{data=\\{name=home, status=(\\d).*", "$1 $2"))
                .collect(Collectors.toList());
    }

    private static TreeSet<String> installed() {
        // The names are sorted so that comparisons ignore listing order.
        return new TreeSet<>(Arrays.asList(new File(BundleUpdater.getInstallRoot(), "home").list()));
    }

    @Test
    public void aNewerRemoteMetaInstallsItAndDropsStaleVersions() throws Exception {
        Application app = AppHost.app();
        publish("1.0.0", "20240101", false);
        // The first meta that has a version downloads: one downloaded event, then status 0.
        assertEquals(Arrays.asList("EVENT_BUNDLE_DOWNLOADED 0", "EVENT_BUNDLE_DOWNLOAD_STATUS 0"), downloads());
        BundleCache.load(app, "entry-common", "home", false); // a page now uses 1.0.0
        publish("1.1.0", "20240201", false);
        assertEquals(Arrays.asList("EVENT_BUNDLE_DOWNLOADED 0", "EVENT_BUNDLE_DOWNLOAD_STATUS 0"), downloads());
        publish("1.2.0", "20240301", false);
        // 1.1.0 was neither in use nor the latest, so this download removes it.
        downloads();
        // kept: the version in use and the latest
        assertEquals(new TreeSet<>(Arrays.asList("1.0.0", "1.2.0")), installed());
        assertTrue(new File(BundleUpdater.getInstallRoot(), "home/1.2.0/index.android.bundle").isFile());
    }

    @Test
    public void versionRulesDecideWhetherToDownload() throws Exception {
        publish("1.1.0", "20240201", false);
        downloads();
        publish("1.1.0", "20240201", false);
        // The same version and buildAt again give status 1 and no download.
        assertEquals(Arrays.asList("EVENT_BUNDLE_DOWNLOAD_STATUS 1"), downloads());
        publish("1.0.0", "20240301", false);
        // A lower version is not downloaded, even with a later buildAt.
        assertEquals(Arrays.asList("EVENT_BUNDLE_DOWNLOAD_STATUS 1"), downloads());
        publish("1.1.0", "20240202", false);
        // The same version with a later buildAt does download.
        assertEquals(Arrays.asList("EVENT_BUNDLE_DOWNLOADED 0", "EVENT_BUNDLE_DOWNLOAD_STATUS 0"), downloads());
        publish("{\"summary\":\"no version\"}", null);
        // A meta with no version gives status 2.
        assertEquals(Arrays.asList("EVENT_BUNDLE_DOWNLOAD_STATUS 2"), downloads());
        publish("1.0.0", "20240101", true);
        // With a set to true, the lower 1.0.0 is downloaded and becomes the meta that getMeta
        // reports.
        assertEquals(Arrays.asList("EVENT_BUNDLE_DOWNLOADED 0", "EVENT_BUNDLE_DOWNLOAD_STATUS 0"), downloads());
        assertEquals("1.0.0", ((ReadableMap) JsCall.call("JSBundleMod", "getMeta", "[\"home\"]").resolved).getMap("data").getString("version"));
    }

    @Test
    public void anArchiveThatBreaksOffIsNotReportedAsInstalled() throws Exception {
        publish("1.0.0", "20240101", false);
        downloads();
        byte[] script = new byte[8192];
        // Bytes from seed 7 are repeatable and hardly compress, so cutting the archive in half
        // lands inside the script entry.
        new Random(7).nextBytes(script);
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            zip.putNextEntry(new ZipEntry(PluginLoader.SCRIPT));
            zip.write(script);
        }
        // the server's 1.1.0 archive ends halfway through the script
        Files.write(new File(folder, "prod/home/1.1.0.zip").toPath(), Arrays.copyOf(archive.toByteArray(), archive.size() / 2));
        // Passing null leaves the truncated archive written above in place of a generated one.
        publish("{\"version\":\"1.1.0\",\"buildAt\":\"20240201\"}", null);
        JsEngine.clear();
        JsCall.call("JSBundleMod", "downloads", "[]", null, 0);
        // Waits until the server has served the archive with a 200, then pumps a while longer so
        // the install attempt can finish.
        assertTrue(AppHost.pump(20000, () -> server.requests().contains("GET /prod/home/1.1.0.zip 200")));
        AppHost.pump(1000, () -> false);
        // Neither a downloaded event nor a status event may be sent for the broken archive.
        assertTrue(JsEngine.sent().toString(), JsEngine.sent().stream().noneMatch(e -> e.contains("EVENT_BUNDLE_DOWNLOAD")));
        assertFalse(new File(BundleUpdater.getInstallRoot(), "home/1.1.0").exists());   // no half-unzipped version left
    }

    @Test
    public void installedBundlesAndTheManifestAnswerJs() throws Exception {
        server = AppHost.serveUpdates(CoreStartTest.UPDATES);
        PrefsManager.getInstance().putBoolean(ConfigKeys.PRIVACY_AGREED, true);
        MainApplication.Instance().initAfterPrivacyAgreed();
        // Waits for both the main load and all bundles to be installed before JS asks.
        assertTrue(AppHost.pump(20000, () -> MainApplication.Instance().isMainLoaded() && AppHost.bundlesInstalled()));

        ReadableMap meta = ((ReadableMap) JsCall.call("JSBundleMod", "getMeta", "[\"home\"]").resolved).getMap("data");
        assertEquals("1.2.0", meta.getString("version"));
        assertEquals("home page", meta.getString("summary"));
        // hasExisted resolves true for an installed bundle and false for an unknown name.
        assertEquals(true, ((ReadableMap) JsCall.call("JSBundleMod", "hasExisted", "[\"inventory\"]").resolved).getBoolean("data"));
        assertEquals(false, ((ReadableMap) JsCall.call("JSBundleMod", "hasExisted", "[\"nothing\"]").resolved).getBoolean("data"));
        ReadableMap apps = (ReadableMap) JsCall.call("JSBundleMod", "getSubapps", "[]").resolved;
        // getSubapps is keyed by bundle name.
        assertEquals(new TreeSet<>(Arrays.asList("common", "entry-common", "home", "inventory", "report", "web")),
                new TreeSet<>(apps.toHashMap().keySet()));
        assertEquals("库存", apps.getMap("inventory").getString("label"));
        ReadableMap byMenu = (ReadableMap) JsCall.call("JSBundleMod", "getSubappsByMenuCode", "[]").resolved;
        // getSubappsByMenuCode is keyed by menu code instead.
        assertEquals(new TreeSet<>(Arrays.asList("HOME", "M100", "M200")), new TreeSet<>(byMenu.toHashMap().keySet()));

        JsCall.call("JSBundleMod", "setCurrWebBundle", "[{\"menuCode\":\"M200\",\"url\":\"http://127.0.0.1/report\"}]");
        // getCurrWebBundle returns its value synchronously, so it is read from returned, not
        // resolved.
        ReadableMap web = (ReadableMap) JsCall.call("JSBundleMod", "getCurrWebBundle", "[]").returned;
        assertEquals("M200", web.getString("menuCode"));
        // clearCache resolves a map that is not empty.
        assertFalse(((ReadableMap) JsCall.call("JSBundleMod", "clearCache", "[\"home\"]").resolved).toHashMap().isEmpty());
    }
}
