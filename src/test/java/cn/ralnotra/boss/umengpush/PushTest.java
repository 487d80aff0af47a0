package cn.ralnotra.boss.umengpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import app.toolkit.PrefsManager;
import app.toolkit.PushHelper;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.umengpush.umeng.MfrMessageActivity;
import cn.ralnotra.boss.umengpush.umeng.UMengAgent;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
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
    private UpdateServer server;

    @Before
    public void freshProcess() throws Exception {
        // a new process: push not set up yet, and a server that knows no device
        Field inited = UMengAgent.class.getDeclaredField("hasInited");
        inited.setAccessible(true);
        inited.setBoolean(UMengAgent.Instance(), false);
        LocalPushService.reset();
        AppHost.bindServices();
        server = AppHost.serveUpdates(new File("../src/test/resources/updates"));
        JsEngine.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String message(String displayType, String afterOpen, String bg) {
        String custom = String.format(CUSTOM, bg == null ? "" : ",\\\"msgBg\\\":\\\"" + bg + "\\\"");
        return "{\"display_type\":\"" + displayType + "\",\"body\":{\"title\":\"New order\",\"text\":\"Order 7 arrived\","
                + "\"ticker\":\"order\",\"after_open\":\"" + afterOpen + "\",\"custom\":\"" + custom + "\"}}";
    }

    /** A user who logged in on an earlier run: push starts as soon as privacy is agreed. */
    private static void loggedInBefore(String userCode) {
        PrefsManager.getInstance().putString2(ConfigKeys.KEY_USER_ID, userCode);
        PrefsManager.getInstance().putBoolean2(ConfigKeys.KEY_LOGGED_IN, true);
    }

    /** What ActivityMod.loginSuccess does for push: it stores the user, then starts push. */
    private static void login(String userCode) {
        ServiceManager.getInstance().putStringSetting(ConfigKeys.KEY_USER_ID, userCode);
        ServiceManager.getInstance().putBooleanSetting(ConfigKeys.KEY_LOGGED_IN, true);
        PushHelper.initPushSdk();
    }

    private static void agreePrivacy() {
        PrefsManager.getInstance().putBoolean2(ConfigKeys.PRIVACY_AGREED, true);
        MainApplication.Instance().initAfterPrivacyAgreed();
    }

    private static HomeActivity openHome() {
        assertTrue(AppHost.pump(20000, () -> MainApplication.Instance().isMainLoaded()));
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        return homeAfter(AppHost.start(launcher));
    }

    private static HomeActivity homeAfter(Activity welcome) {
        assertTrue(AppHost.pump(20000, welcome::isFinishing));
        HomeActivity home = AppHost.startNext(welcome);
        assertTrue(AppHost.pump(5000, () -> sent("AppRegistry.runApplication [home").size() == 1));
        return home;
    }

    private static List<String> sent(String prefix) {
        return JsEngine.sent().stream().filter(line -> line.startsWith(prefix)).collect(java.util.stream.Collectors.toList());
    }

    private static List<Notification> posted() {
        return shadowOf((NotificationManager) AppHost.app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** React Native's Fresco module sets Fresco up; here with Java decoding instead of the native one. */
    private static void frescoAsReactSetsItUp() {
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(AppHost.app())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setPoolFactory(new PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()));
        config.experiment().setPlatformDecoderOptions(new PlatformDecoderOptions(true, true));
        Fresco.initialize(AppHost.app(), config.build(), null, false);
    }

    @Test
    public void aliasIsAddedAfterLoginAndRemovedAfterLogout() {
        agreePrivacy();
        login("u100");
        assertTrue("no alias before the device is registered", LocalPushService.aliases().isEmpty());
        LocalPushService.registerDevice("token-1");
        assertEquals(Collections.singletonMap("userNo", "u100"), LocalPushService.aliases());
        assertEquals("token-1", PrefsManager.getInstance().getString(ConfigKeys.DEVICE_TOKEN, ""));

        LocalPushService.refuseAliases(true);
        PushHelper.removeAlias();
        assertEquals("refused: the alias stays", "u100", PrefsManager.getInstance().getString(ConfigKeys.ALIAS, ""));
        LocalPushService.refuseAliases(false);
        PushHelper.removeAlias();
        assertTrue(LocalPushService.aliases().isEmpty());
        assertEquals("", PrefsManager.getInstance().getString(ConfigKeys.ALIAS, ""));

        login("u200");
        assertEquals(Collections.singletonMap("userNo", "u200"), LocalPushService.aliases());
    }

    @Test
    public void failedRegistrationIsRetriedOnTheNextLogin() {
        agreePrivacy();
        login("u100");
        LocalPushService.refuseRegistration("-1", "no network");
        LocalPushService.registerDevice("token-2");
        assertTrue(LocalPushService.aliases().isEmpty());
        login("u100");
        assertEquals(Collections.singletonMap("userNo", "u100"), LocalPushService.aliases());
    }

    @Test
    public void vendorClickStoresTheMessageAndOpensTheApp() {
        Intent click = new Intent(AppHost.app(), MfrMessageActivity.class).putExtra("body", message("notification", "go_app", null));
        MfrMessageActivity activity = Robolectric.buildActivity(MfrMessageActivity.class, click).setup().get();
        assertEquals(String.format(CUSTOM, "").replace("\\", ""), PrefsManager.getInstance().getString(ConfigKeys.PENDING_PUSH_MSG, ""));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
