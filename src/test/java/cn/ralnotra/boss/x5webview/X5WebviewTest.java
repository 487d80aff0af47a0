/*
 * Checks the X5 web-view core setup: X5Instance's install and listener queue, and the
 * X5TestActivity screen. The first test resets the shared singleton, runs init with no core asset
 * present so the copy fails, then writes a tbs.conf and runs init again; the queued listener is
 * answered once, with success. The second test clicks through the test screen's button states: a
 * failed install with a first load, a relabel, and a copy of a debug core file into Downloads.
 * Both rely on awaitLog or polling because results can arrive after the triggering call returns.
 */
package cn.ralnotra.boss.x5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import cn.ralnotra.boss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** X5 core install (no tbs_*.apk asset here, so the copy fails) and the X5 test screen. */
@RunWith(RobolectricTestRunner.class)
public class X5WebviewTest {

    private static String awaitLog(String tag, String start) throws InterruptedException {
        // Polls ShadowLog up to 100 times with 100 ms sleeps, about 10 s, and returns the first
        // message for the tag that starts with the prefix; otherwise it throws AssertionError
        // naming both.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(start)) return item.msg;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no log " + tag + ": " + start);
    }

    @Test
    public void initWithNoCoreRunsInstallerAndAnswersQueuedListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        X5Instance x5 = X5Instance.get();
        ReflectionHelpers.setField(x5, "mX5installed", -1); // the instance lives on across tests
        // Listeners left queued by an earlier test would otherwise also receive this test's
        // answers.
        x5.listeners.clear();
        // Capacity two: a third answer would make add throw IllegalStateException inside the
        // callback.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        X5InstallCallback listener = new X5InstallCallback() {
            @Override public void onSuccess(boolean p0) { results.add("success " + p0); }
            @Override public void onError(String msg) { results.add(msg); }
        };
        assertEquals(-1, x5.isX5installed(listener));

        x5.initX5Webview(app);

        // Waits up to 10 s for the failed copy; the error text names the missing tbs_ asset.
        String result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(result, result.startsWith("java.io.FileNotFoundException: tbs_"));
        // The tbs folder under the app data directory exists even though the copy failed.
        assertTrue(new File(app.getFilesDir().getParentFile(), "tbs").isDirectory());
        // No second answer arrives within 300 ms for the same failure.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(-1, x5.isX5installed(listener)); // the failed install claims nothing; queued again

        // a core in place (an installed core leaves its tbs.conf): init answers the queued listener
        File conf = new File(QbSdk.getTbsFolderDir(app), "core_share/tbs.conf");
        assertTrue(conf.getParentFile().isDirectory() || conf.getParentFile().mkdirs());
        // The poll below uses zero wait, so the success answer must already be queued when
        // initX5Webview returns.
        Files.write(conf.toPath(), "tbs_core_version=46141\n".getBytes());
        x5.initX5Webview(app);
        assertEquals("success true", results.poll(0, TimeUnit.SECONDS));
        assertEquals(1, x5.isX5installed(listener)); // not queued again
    }

    @Test
    public void testScreenOpensPageStepsInstallStatesAndLoadsThroughX5Clients() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        X5TestActivity activity = Robolectric.buildActivity(X5TestActivity.class,
                new Intent(app, X5TestActivity.class)).setup().get();
        // The start button is the first child of the content view, not a resource id.
        Button start = (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("start X5 Page", start.getText().toString());

        start.performClick();
        Button page = activity.findViewById(R.id.x5_button);
        WebView web = activity.findViewById(R.id.x5_web_view);

        // The first click finds no core, logs the failed install and loads the debug page through
        // the X5 view's underlying WebView.
        page.performClick(); // not installed: install from assets, first load
        assertTrue(awaitLog("X5Util", "install failed: java.io.FileNotFoundException").contains("tbs_"));
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://debugtbs.qq.com", shadow.getLastLoadedUrl());
        // The installed client returns true and loads the URL itself, so it becomes the last
        // loaded URL.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadow.getLastLoadedUrl());
        // The chrome client logs each received title with a "title" prefix.
        shadow.getWebChromeClient().onReceivedTitle(view, "Next");
        assertEquals("title Next", awaitLog("X5WebChromeClient", "title"));

        page.performClick(); // installed: only relabels
        assertEquals("download qbs core", page.getText().toString());

        // clear: the debug core is copied to Downloads/counttime2
        File debugCore = new File(app.getFilesDir().getParent(), "app_tbs/core_private/x5.debug.tbs");
        assertTrue(debugCore.getParentFile().mkdirs());
        Files.write(debugCore.toPath(), "core".getBytes());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        page.performClick();
        awaitLog("X5Util", "x5 ready, install");
        assertEquals("core", new String(Files.readAllBytes(new File(downloads, "counttime2/tbs_32.tbs").toPath())));
    }
}
