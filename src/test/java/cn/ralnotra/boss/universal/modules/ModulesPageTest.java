/*
 * Boots the full app to its JS home page and exercises what happens there: the task list, sub-app
 * launches, login and logout with a pending deep link, deep-link routing across launch states,
 * screenshot feedback and trigger keys. openHome() marks privacy as agreed, runs the deferred
 * init, waits for the main load and bundle install, starts HomeActivity and waits until JS runs
 * the home application. Calls to JS are observed through JsEngine.sent() lines filtered by prefix.
 * ActivityTracker's launchState and homeState decide deep-link routing, and one test sets them
 * directly. An update server is started from a resources folder before each test and stopped after
 * it.
 */
package cn.ralnotra.boss.universal.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import app.toolkit.PrefsManager;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.host.JsCall;
import cn.ralnotra.boss.openapp.openAppActivity;
import cn.ralnotra.boss.universal.R;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.blankj.utilcode.util.PathUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import config.ConfigKeys;
import rnengine.JsEngine;
import tracking.ActivityTracker;
import updateserver.UpdateServer;
import util.EventBus;

/** What JS and the system do while the home page is shown: tasks, login, deep links, screenshots, trigger keys. */
@RunWith(RobolectricTestRunner.class)
public class ModulesPageTest {
    private UpdateServer server;

    @Before
    public void serveUpdates() throws Exception {
        AppHost.bindServices();
        // The folder path is relative to the test's working directory.
        server = AppHost.serveUpdates(new File("../src/test/resources/updates"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The user agreed, the main load installed the bundles, and the home page runs its JS app. */
    private static HomeActivity openHome() {
        // The agreement flag is written before initAfterPrivacyAgreed runs; the code then waits up
        // to 20 s for the main load and bundle install, then up to 5 s for JS to run the home
        // application.
        PrefsManager.getInstance().putBoolean(ConfigKeys.PRIVACY_AGREED, true);
        MainApplication.Instance().initAfterPrivacyAgreed();
        assertTrue(AppHost.pump(20000, () -> MainApplication.Instance().isMainLoaded() && AppHost.bundlesInstalled()));
        HomeActivity home = AppHost.start(new Intent(AppHost.app(), HomeActivity.class));
        assertTrue(AppHost.pump(5000, () -> !sent("AppRegistry.runApplication [home").isEmpty()));
        return home;
    }

    private static List<String> sent(String prefix) {
        List<String> lines = new ArrayList<>();
        // Copies the matching lines into a new list, so callers get a snapshot that later sends do
        // not change.
        JsEngine.sent().stream().filter(line -> line.startsWith(prefix)).forEach(lines::add);
        return lines;
    }

    private static Object data(JsCall.Result result) {
        // Assumes the call resolved; a rejected or synchronous result fails the cast or yields
        // null.
        return ((com.facebook.react.bridge.ReadableMap) result.resolved).toHashMap().get("data");
    }

    @Test
    public void tasksLoginAndSubAppsFromTheHomePage() throws Exception {
        HomeActivity home = openHome();
        // The task is added with home as current activity, and its captureUrl points to a
        // non-empty file on disk.
        assertEquals(true, data(JsCall.call("ActivityMod", "addOrUpdateTask", "[\"inventory\", \"Inventory\"]", home, 0)));
        JSONObject task = new JSONObject((String) data(JsCall.call("ActivityMod", "getTasks", "[]"))).getJSONArray("dataList").getJSONObject(0);
        assertEquals("inventory", task.getString("bundleName"));
        assertTrue(task.getString("captureUrl"), new File(task.getString("captureUrl")).length() > 0);
        // After removal the list is empty; clearTasks still answers true on an empty list.
        assertEquals(true, data(JsCall.call("ActivityMod", "removeTask", "[\"inventory\", \"Inventory\"]")));
        assertEquals(0, new JSONObject((String) data(JsCall.call("ActivityMod", "getTasks", "[]"))).getJSONArray("dataList").length());
        assertEquals(true, data(JsCall.call("ActivityMod", "clearTasks", "[]")));

        // With an empty first argument and a JSON string naming the installed "inventory" bundle,
        // RNPage1 is started and its params extra carries the path.
        JsCall.call("ActivityMod", "startActivityFromJS", "[\"\", \"{\\\"bundleName\\\":\\\"inventory\\\",\\\"path\\\":\\\"/list\\\",\\\"options\\\":\\\"{}\\\"}\"]", home, 0);
        Intent page = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("cn.ralnotra.boss.universal.rn.RNPage1", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("params"), page.getStringExtra("params").contains("/list"));
        // An unknown bundle shows a toast naming the env and the bundle.
        JsCall.call("ActivityMod", "startActivityFromJS", "[\"\", \"{\\\"bundleName\\\":\\\"nothere\\\"}\"]", home, 0);
        assertEquals("prod子应用：nothere未发现.", ShadowToast.getTextOfLatestToast());

        // a deep link while logged out waits; the login opens it on the home page
        deepLink("boss://open?MoudlePath=%2Forders%2F7&bundleName=inventory");
        // While logged out the link emits nothing; loginSuccess stores the user id, marks the
        // session, and then emits exactly one onLaunchChildPage with name=inventory and the
        // decoded path /orders/7.
        assertTrue(sent("RCTDeviceEventEmitter.emit [onLaunchChildPage").isEmpty());
        JsCall.call("ActivityMod", "loginSuccess", "[\"u100\", \"secret\"]", home, 0);
        assertTrue(ServiceManager.getInstance().isLoggedIn());
        assertEquals("u100", PrefsManager.getInstance().getString(ConfigKeys.KEY_USER_ID, ""));
        List<String> launched = sent("RCTDeviceEventEmitter.emit [onLaunchChildPage");
        assertEquals(1, launched.size());
        assertTrue(launched.get(0), launched.get(0).contains("name=inventory") && launched.get(0).contains("url=/orders/7"));
        JsCall.call("ActivityMod", "logoutSuccess", "[]", home, 0);
        assertFalse(ServiceManager.getInstance().isLoggedIn());

        // navigateBack on home finishes it with ACTION "close" in the result intent.
        JsCall.call("ActivityMod", "navigateBack", "[\"close\", \"home\", \"/\", \"{}\"]", home, 0);
        assertTrue(home.isFinishing());
        assertEquals("close", shadowOf(home).getResultIntent().getStringExtra("ACTION"));
    }

    /** Opens a link as a browser does (VIEW, BROWSABLE) in openAppActivity; returns what it started. */
    private static Intent deepLink(String uri) {
        // The empty body is intended: each call consumes one earlier start until none remain, so
        // the intent returned below belongs to this link.
        while (shadowOf(AppHost.app()).getNextStartedActivity() != null) {
            // earlier starts are not this link's
        }
        // A null uri gives a VIEW intent with no data, which the first deep-link test below uses.
        Intent view = new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        openAppActivity link = Robolectric.buildActivity(openAppActivity.class, view).setup().get();
        // Every case tested here expects openAppActivity to finish itself; the 200 ms pump then
        // runs posted work before the started intent is read.
        assertTrue(uri, link.isFinishing());
        AppHost.pump(200, () -> false);
        // Read from the link activity's own shadow; null when it started nothing.
        return shadowOf(link).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Short class names are relative to the package, so they start with a dot, as in
        // ".activity.welcome.WelcomeActivity inventory /orders/7".
        return intent == null ? "none" : intent.getComponent().getShortClassName() + " " + intent.getStringExtra("bundleName")
                + " " + intent.getStringExtra("path");
    }

    @Test
    public void deepLinksGoWhereTheAppStateSays() throws Exception {
        String link = "boss://open?MoudlePath=%2Forders%2F7&bundleName=inventory";
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(openAppActivity.class.getName(), AppHost.app().getPackageManager().resolveActivity(browser, 0).activityInfo.name);
        assertEquals("none", target(deepLink(null)));
        // An https link opens H5Activity with the full URL, query included.
        Intent web = deepLink("https://h5.example/a?nativeModule=0");
        assertEquals("cn.ralnotra.boss.universal.activity.h5.H5Activity", web.getComponent().getClassName());
        assertEquals("https://h5.example/a?nativeModule=0", web.getStringExtra("INTENT_WEB_URL"));
        ActivityTracker tracker = ActivityTracker.getInstance();
        // cold start, then while the welcome screen shows: through the welcome screen
        assertEquals(".activity.welcome.WelcomeActivity inventory /orders/7", target(deepLink(link)));
        AppHost.start(new Intent(AppHost.app(), WelcomeActivity.class));
        assertEquals(1, tracker.launchState);
        assertEquals(".activity.welcome.WelcomeActivity inventory /orders/7", target(deepLink(link)));
        // home running: it takes the link itself (logged in: straight to JS)
        HomeActivity home = openHome();
        assertEquals(1, tracker.homeState);
        ServiceManager.getInstance().setLoggedIn(true);
        // With home running (homeState 1) and logged in, no activity starts; within 1000 ms
        // exactly one onLaunchChildPage is emitted.
        assertEquals("none", target(deepLink(link)));
        AppHost.pump(1000, () -> !sent("RCTDeviceEventEmitter.emit [onLaunchChildPage").isEmpty());
        assertEquals(1, sent("RCTDeviceEventEmitter.emit [onLaunchChildPage").size());
        // home released: open it again with the link
        AppHost.close(home);
        assertEquals(0, tracker.homeState);
        // After home is closed, homeState is 0 and the link reopens HomeActivity with bundleName
        // and path.
        assertEquals(".universal.rn.HomeActivity inventory /orders/7", target(deepLink(link)));
        // welcome gone after the main load, home not built yet: straight to home
        tracker.homeState = -1;
        tracker.launchState = 0;
        assertEquals(".universal.rn.HomeActivity inventory /orders/7", target(deepLink(link)));
    }

    /** The device's media store: one screenshot, taken now, under DCIM/Screenshots. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query reads it on every call.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The row has four fixed values, and MatrixCursor.addRow throws
            // IllegalArgumentException unless the projection has exactly four columns; selection,
            // arguments and sort order are ignored, so every query returns this one row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Name, full path, then the current time in milliseconds and in seconds, so the shot
            // always looks just taken.
            cursor.addRow(new Object[]{new File(path).getName(), path, System.currentTimeMillis(), System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aScreenshotOnThePageOffersFeedbackAndTriggerKeysReachTheScanners() throws Exception {
        HomeActivity home = openHome();
        ServiceManager.getInstance().setLoggedIn(true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = home.getComponentName();
        // A task list whose top activity is home makes the home page the foreground screen for the
        // screenshot check.
        shadowOf(AppHost.app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        MediaStoreProvider.path = PathUtils.getExternalDcimPath() + "/Screenshots/Screenshot_20261216.png";
        // The provider is registered under the MediaStore authority, so media queries from the app
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Uri shot = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "41");
        // Notifying a change on an image URI reaches the media observer; the feedback popup must
        // show within 3000 ms.
        AppHost.app().getContentResolver().notifyChange(shot, null);
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(AppHost.pump(3000, () -> (popup[0] = shadowOf(AppHost.app()).getLatestPopupWindow()) != null && popup[0].isShowing()));
        // Clicking the feedback guide closes the popup and emits one onLaunchChildPage to home,
        // with the shot URI URL-encoded as ssUri.
        popup[0].getContentView().findViewById(R.id.feedback_guide).performClick();
        assertFalse(popup[0].isShowing());
        List<String> launched = sent("RCTDeviceEventEmitter.emit [onLaunchChildPage");
        assertEquals(1, launched.size());
        assertTrue(launched.get(0), launched.get(0).contains("name=home")
                && launched.get(0).contains("url=/bundles/base/pages/feedbackGuide/index?ssUri=" + URLEncoder.encode(shot.toString(), "UTF-8")));

        List<String> triggers = new ArrayList<>();
        EventBus.getInstance().register("EVENT_TRIGGER_DOWN", sender -> triggers.add("down"));
        EventBus.getInstance().register("EVENT_TRIGGER_UP", sender -> triggers.add("up"));
        // Each of the three key codes has both its down and up consumed and adds "down" then "up";
        // the KEYCODE_A press adds nothing, so six entries result.
        for (int key : new int[]{520, 521, 523}) {
            assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(Arrays.asList("down", "up", "down", "up", "down", "up"), triggers);
    }
}
