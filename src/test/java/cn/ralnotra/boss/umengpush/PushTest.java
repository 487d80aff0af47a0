/*
 * Exercises push handling from device registration through to what JS and the user see, under
 * Robolectric, with LocalPushService standing in for the push service and AppHost running the
 * app's startup, activities and looper. Each test begins as a fresh process: push is not
 * initialised, the push service has been reset, and an update server is serving bundles from test
 * resources. Most tests register a device, mark a user as logged in, agree to privacy, and then
 * deliver message JSON built by message(). They check the posted notifications, the onPushMsgNew
 * and onPushMsgClick events found in JsEngine's log, and values stored through PrefsManager such
 * as the alias, the token and the pending click.
 */
package cn.ralnotra.boss.umengpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import app.toolkit.PrefsManager;
import cn.ralnotra.boss.R;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.host.JsCall;
import cn.ralnotra.boss.umengpush.umeng.MfrMessageActivity;
import cn.ralnotra.boss.umengpush.umeng.UMengAgent;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.BitmapPoolType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoderOptions;
import com.umeng.message.LocalPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import config.ConfigKeys;
import rnengine.JsEngine;
import updateserver.UpdateServer;

/** Push end to end: registration and alias, messages to the page in front, notification clicks, in-app view. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    // the custom payload as the push server escapes it inside the message JSON
    private static final String CUSTOM = "{\\\"type\\\":2,\\\"url\\\":\\\"/msg/7\\\",\\\"msgPushId\\\":\\\"p7\\\","
            + "\\\"appMsgType\\\":\\\"ORDER\\\",\\\"msgTitle\\\":\\\"New order\\\"%s}";
    /**
     * Started in freshProcess and stopped after every test, so no test inherits another's server.
     */
    private UpdateServer server;

    @Before
    public void freshProcess() throws Exception {
        // a new process: push not set up yet, and a server that knows no device
        Field inited = UMengAgent.class.getDeclaredField("hasInited");
        // hasInited is private, so reflection is used to clear it; otherwise the agent would skip
        // initialising again in this test.
        inited.setAccessible(true);
        inited.setBoolean(UMengAgent.Instance(), false);
        LocalPushService.reset();
        AppHost.bindServices();
        // The path is relative to the working directory the tests run in.
        server = AppHost.serveUpdates(new File("../src/test/resources/updates"));
        JsEngine.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String message(String displayType, String afterOpen, String bg) {
        // msgBg is added to the escaped custom payload only when a background is given; otherwise
        // %s is left empty.
        String custom = String.format(CUSTOM, bg == null ? "" : ",\\\"msgBg\\\":\\\"" + bg + "\\\"");
        // custom is a JSON object embedded as a string inside the message, which is why its quotes
        // are escaped.
        return "{\"display_type\":\"" + displayType + "\",\"body\":{\"title\":\"New order\",\"text\":\"Order 7 arrived\","
                + "\"ticker\":\"order\",\"after_open\":\"" + afterOpen + "\",\"custom\":\"" + custom + "\"}}";
    }

    /** A user who logged in on an earlier run: push starts as soon as privacy is agreed. */
    private static void loggedInBefore(String userCode) {
        PrefsManager.getInstance().putString(ConfigKeys.KEY_USER_ID, userCode);
        PrefsManager.getInstance().putBoolean(ConfigKeys.KEY_LOGGED_IN, true);
    }

    /** JS reports a login (on each start with a stored login too) or a logout. */
    private static void login(String userCode) throws Exception {
        // The arguments are the user code and a password as a JSON array, as JS would pass them to
        // ActivityMod.
        JsCall.call("ActivityMod", "loginSuccess", "[\"" + userCode + "\",\"pwd\"]", null, 100);
    }

    private static void logout() throws Exception {
        JsCall.call("ActivityMod", "logoutSuccess", "[]", null, 100);
    }

    /** As the privacy dialog's agree does; then the main load with its bundles runs to its end. */
    private static void agreePrivacy() {
        PrefsManager.getInstance().putBoolean(ConfigKeys.PRIVACY_AGREED, true);
        MainApplication.Instance().initAfterPrivacyAgreed();
        // Fails the test unless the main load finishes and the bundles are installed within the
        // pump's limit of 20000.
        assertTrue(AppHost.pump(20000, () -> MainApplication.Instance().isMainLoaded() && AppHost.bundlesInstalled()));
    }

    private static HomeActivity openHome() {
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // The launcher intent opens the welcome screen first, and homeAfter waits for it to hand
        // over to home.
        return homeAfter(AppHost.start(launcher));
    }

    private static HomeActivity homeAfter(Activity welcome) {
        // The welcome screen finishing is the sign that the next activity has been started.
        assertTrue(AppHost.pump(20000, welcome::isFinishing));
        HomeActivity home = AppHost.startNext(welcome);
        // Waits for exactly one runApplication call for the home bundle, so home's JS is running
        // before the test goes on.
        assertTrue(AppHost.pump(5000, () -> sent("AppRegistry.runApplication [home").size() == 1));
        return home;
    }

    private static List<String> sent(String prefix) {
        return JsEngine.sent().stream().filter(line -> line.startsWith(prefix)).collect(java.util.stream.Collectors.toList());
    }

    private static List<Notification> posted() {
        // Robolectric's shadow keeps every notification that has been posted, in order.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** React Native's Fresco module sets Fresco up; here with Java decoding instead of the native one. */
    private static void frescoAsReactSetsItUp() {
        // Buffer memory chunks and a dummy bitmap pool are used so that decoding works in the JVM
        // without native memory.
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(AppHost.app())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setPoolFactory(new PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()));
        config.experiment().setPlatformDecoderOptions(new PlatformDecoderOptions(true, true));
        Fresco.initialize(AppHost.app(), config.build(), null, false);
    }

    @Test
    public void aliasIsAddedAfterLoginAndRemovedAfterLogout() throws Exception {
        agreePrivacy();
        // With notifications turned off, DeviceMod's permissions call should report notification
        // as false.
        shadowOf((NotificationManager) AppHost.app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ReadableMap permissions = ((ReadableMap) JsCall.call("DeviceMod", "permissions", "[]").resolved).getMap("data");
        assertFalse(permissions.getBoolean("notification"));
        JsCall.call("ActivityMod", "openPermission", "[\"notification\"]", null, 100);
        // openPermission for "notification" opens the system's notification settings for this
        // app's package.
        Intent settings = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(AppHost.app().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        login("u100");
        // A login before registration only stores the user; the alias is set once a device token
        // exists.
        assertTrue("no alias before the device is registered", LocalPushService.aliases().isEmpty());
        LocalPushService.registerDevice("token-1");
        // Registering adds the alias under the type "userNo" for the logged-in user and stores the
        // token.
        assertEquals(Collections.singletonMap("userNo", "u100"), LocalPushService.aliases());
        assertEquals("token-1", PrefsManager.getInstance().getString(ConfigKeys.DEVICE_TOKEN, ""));

        // While the service refuses alias calls, logout cannot remove the alias, so the stored
        // alias stays u100.
        LocalPushService.refuseAliases(true);
        logout();
        assertEquals("refused: the alias stays", "u100", PrefsManager.getInstance().getString(ConfigKeys.ALIAS, ""));
        LocalPushService.refuseAliases(false);
        // A second logout, with the service accepting again, removes the alias and clears the
        // stored value.
        logout();
        assertTrue(LocalPushService.aliases().isEmpty());
        assertEquals("", PrefsManager.getInstance().getString(ConfigKeys.ALIAS, ""));

        // A new login after logout sets the alias for the new user.
        login("u200");
        assertEquals(Collections.singletonMap("userNo", "u200"), LocalPushService.aliases());
    }

    @Test
    public void failedRegistrationIsRetriedOnTheNextLogin() throws Exception {
        agreePrivacy();
        login("u100");
        // The next registration fails, so no alias is set at that point.
        LocalPushService.refuseRegistration("-1", "no network");
        LocalPushService.registerDevice("token-2");
        assertTrue(LocalPushService.aliases().isEmpty());
        // Logging in again retries registration, and after that the alias is in place.
        login("u100");
        assertEquals(Collections.singletonMap("userNo", "u100"), LocalPushService.aliases());
    }

    @Test
    public void messageWhileAPageIsOpenReachesThatPageOnly() throws Exception {
        // The device token exists before privacy is agreed, and the stored login means push starts
        // during agreePrivacy.
        LocalPushService.registerDevice("token-3");
        loggedInBefore("u100");
        agreePrivacy();
        HomeActivity home = openHome();
        // Opens the inventory bundle on top of home, so inventory is the current page when the
        // message arrives.
        ServiceManager.getInstance().openPage("{\"bundleName\":\"inventory\",\"path\":\"/\",\"options\":\"{}\"}", true);
        AppHost.startNext(null);
        assertTrue(AppHost.pump(5000, () -> sent("AppRegistry.runApplication [inventory").size() == 1));
        assertEquals("inventory", ServiceManager.getInstance().getCurrentBundle());

        // deliver returns true here, and this message is also posted as a system notification.
        assertTrue(LocalPushService.deliver(message("notification", "go_app", null)));
        AppHost.pump(200, () -> false);
        List<String> events = sent("RCTDeviceEventEmitter.emit [onPushMsg");
        // Only one push event is sent, and it is onPushMsgNew with the custom fields, such as
        // msgPushId=p7.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("RCTDeviceEventEmitter.emit [onPushMsgNew"));
        assertTrue(events.get(0), events.get(0).contains("msgPushId=p7"));
        assertEquals("New order", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationClickBringsTheAppUpAndDeliversTheClick() throws Exception {
        LocalPushService.registerDevice("token-4");
        loggedInBefore("u100");
        agreePrivacy();
        openHome();

        // go_custom as after_open; the click below still opens the app.
        assertTrue(LocalPushService.deliver(message("notification", "go_custom", null)));
        Notification notification = posted().get(0);
        assertEquals("Order 7 arrived", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sends the notification's content intent, as the user's tap would.
        notification.contentIntent.send();
        AppHost.pump(200, () -> false);

        Intent launched = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launched.getComponent().getClassName());
        List<String> events = sent("RCTDeviceEventEmitter.emit [onPushMsg");
        // The click adds a second push event, onPushMsgClick, carrying the url from the custom
        // payload.
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("RCTDeviceEventEmitter.emit [onPushMsgClick"));
        assertTrue(events.get(1), events.get(1).contains("url=/msg/7"));
    }

    @Test
    public void notificationWithABackgroundImageOpensTheAppAndTheClickReachesJsOnceHomeIsReady() throws Exception {
        frescoAsReactSetsItUp();
        File bg = new File(AppHost.app().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(bg)) {
            // An 8x4 PNG written to the cache directory, whose file URI is passed as msgBg.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalPushService.registerDevice("token-5");
        loggedInBefore("u100");
        // No page is opened before the message, so the app is not in front when it arrives.
        agreePrivacy();

        assertTrue(LocalPushService.deliver(message("notification", "go_app", Uri.fromFile(bg).toString())));
        // The notification is posted only after the background image has loaded, so the test waits
        // for it.
        assertTrue(AppHost.pump(5000, () -> !posted().isEmpty()));
        Notification notification = posted().get(0);
        // With a background, the notification uses the "custom" channel and custom small and big
        // layouts, and ticker becomes tickerText.
        assertEquals("custom", notification.getChannelId());
        assertEquals(R.layout.push_notification_small, notification.contentView.getLayoutId());
        assertEquals(R.layout.push_notification_big, notification.bigContentView.getLayoutId());
        assertEquals("order", String.valueOf(notification.tickerText));

        // the click opens the welcome screen; home follows once the main load is done
        HomeActivity home = homeAfter(AppHost.start(shadowOf(notification.contentIntent).getSavedIntent()));
        // Home is running, but the click has not been sent to JS yet.
        assertTrue(sent("RCTDeviceEventEmitter.emit [onPushMsgClick").isEmpty());
        // the home page's JS logs the user in again, and the stored click is delivered
        login("u100");
        List<String> clicks = sent("RCTDeviceEventEmitter.emit [onPushMsgClick");
        assertEquals(1, clicks.size());
        // The stored click is delivered with dealBundle=home, and the pending value is cleared
        // afterwards.
        assertTrue(clicks.get(0), clicks.get(0).contains("dealBundle=home") && clicks.get(0).contains("msgPushId=p7"));
        assertEquals("", PrefsManager.getInstance().getString(ConfigKeys.PENDING_PUSH_MSG, ""));
    }

    @Test
    public void inAppMessageShowsUnlessThePageDeclaredItsType() throws Exception {
        frescoAsReactSetsItUp();
        LocalPushService.registerDevice("token-6");
        loggedInBefore("u100");
        agreePrivacy();
        HomeActivity home = openHome();

        assertTrue(LocalPushService.deliver(message(LocalPushService.DISPLAY_TYPE_IN_APP, "go_app", null)));
        AppHost.pump(200, () -> false);
        // An in-app message sends onPushMsgNew and shows a view in home with the title in
        // push_title.
        assertEquals(1, sent("RCTDeviceEventEmitter.emit [onPushMsgNew").size());
        TextView title = home.findViewById(R.id.push_title);
        assertNotNull(title);
        assertEquals("New order", title.getText().toString());
        ((android.view.View) title.getParent().getParent()).performClick();
        AppHost.pump(200, () -> false);
        assertEquals(1, sent("RCTDeviceEventEmitter.emit [onPushMsgClick").size());

        // The page declares "NOTICE#ORDER"; the message's appMsgType is ORDER, so deliver now
        // returns false and no view is shown.
        JsCall.call("ActivityMod", "setCurMsgType", "[\"NOTICE#ORDER\"]", home, 100);
        assertFalse("the page handles ORDER itself", LocalPushService.deliver(message(LocalPushService.DISPLAY_TYPE_IN_APP, "go_app", null)));
        AppHost.pump(200, () -> false);
        // onPushMsgNew is still sent for the second message, making two in all.
        assertEquals("each arrival still reaches the page", 2, sent("RCTDeviceEventEmitter.emit [onPushMsgNew").size());
    }

    @Test
    public void messagesWithAnEmptyCustomPayloadAreStillShown() throws Exception {
        frescoAsReactSetsItUp();
        LocalPushService.registerDevice("token-7");
        loggedInBefore("u100");
        agreePrivacy();
        // custom is an empty string, so the message has no type, url or msgPushId.
        String plain = "{\"display_type\":\"%s\",\"body\":{\"title\":\"Notice\",\"text\":\"Store closes at 8\",\"custom\":\"\"}}";
        assertTrue(LocalPushService.deliver(String.format(plain, "notification")));
        assertEquals("Notice", posted().get(0).extras.getString(Notification.EXTRA_TITLE));

        HomeActivity home = openHome();
        // Even with NOTICE#ORDER declared, a message with no type is still shown in the app.
        JsCall.call("ActivityMod", "setCurMsgType", "[\"NOTICE#ORDER\"]", home, 100);
        assertTrue(LocalPushService.deliver(String.format(plain, LocalPushService.DISPLAY_TYPE_IN_APP)));
        assertEquals("Notice", ((TextView) home.findViewById(R.id.push_title)).getText().toString());
        AppHost.pump(200, () -> false);
        // One onPushMsgNew in all, although two messages were delivered; the first came before
        // home was opened.
        assertEquals("the open page hears of it", 1, sent("RCTDeviceEventEmitter.emit [onPushMsgNew").size());
    }
}
