/*
 * Drives the ActivityMod native module through JsCall and checks the intents, toasts, activity
 * results, promise outcomes and Sentry events it produces. Before each test the host services are
 * bound and a fresh activity is built, and js() passes that activity in as the module's current
 * activity. Intents launched from that activity are read through started(). Intents launched on
 * the application context, as the external-app login and share are, are read from the application
 * shadow instead. The login test depends on AppConfig fields being written by reflection before
 * any call, and on AppHost.pump running queued work until a JsCall.Result settles.
 */
package cn.ralnotra.boss.universal.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.host.JsCall;
import cn.ralnotra.boss.universal.activity.h5.H5Activity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import io.sentry.Sentry;
import io.sentry.SentryEvent;

@RunWith(RobolectricTestRunner.class)
public class ModulesActivityTest {
    /**
     * The module's current activity, rebuilt before every test so that finishing or result state
     * set by navigateBack in one test cannot leak into the next.
     */
    private Activity screen;

    @Before
    public void host() {
        AppHost.bindServices();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The args string is a JSON array literal, so string arguments need escaped quotes, as in the
     * calls below.
     */
    private JsCall.Result js(String method, String args) throws Exception {
        return JsCall.call("ActivityMod", method, args, screen, 0);
    }

    /**
     * Returns only intents launched from screen itself and consumes each one it returns; starts
     * made on the application context are not seen here.
     */
    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void weWorkLoginAndShareGoThroughTheWeWorkApp() throws Exception {
        // the build's WeWork ids (configuration not in the sources)
        ReflectionHelpers.setField(AppConfig.getInstance(), "wwSchema", "wwauth1e93");
        // The three reflective writes give the module known schema, corp id and agent id values,
        // so the outgoing extras can be compared literally; the schema string also serves as the
        // broadcast action the reply is sent on below.
        ReflectionHelpers.setField(AppConfig.getInstance(), "wwCorpId", "ww1e93");
        ReflectionHelpers.setField(AppConfig.getInstance(), "wwAgentId", "1000012");
        // With no package installed, the check returns false and login rejects right away with
        // code -1 and shows the install-first toast.
        assertEquals(false, js("isWWInstalled", "[]").returned);
        assertEquals("[-1, SSOAuth Failed]", Arrays.toString(rejection(js("loginWW", "[\"s1\"]"))));
        assertEquals("请先安装企业微信", ShadowToast.getTextOfLatestToast());

        // Registering a PackageInfo with that package name in the shadow package manager is enough
        // for the installed check to return true.
        PackageInfo weWork = new PackageInfo();
        weWork.packageName = "com.tencent.wework";
        shadowOf(AppHost.app().getPackageManager()).installPackage(weWork);
        assertEquals(true, js("isWWInstalled", "[]").returned);
        JsCall.Result login = js("loginWW", "[\"s1\"]");
        // The login request is launched from the application context, so it is read from the
        // application shadow and not through started().
        Intent request = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("com.tencent.wework", request.getPackage());
        assertEquals(Arrays.asList("wwauth1e93", "ww1e93", "1000012", "s1"), Arrays.asList(request.getStringExtra("sch"),
                request.getStringExtra("appId"), request.getStringExtra("agentId"), request.getStringExtra("state")));
        // WeWork answers on the app's schema
        AppHost.app().sendBroadcast(new Intent("wwauth1e93").putExtra("errCode", 0).putExtra("code", "C0DE").putExtra("state", "s1"));
        // Waits up to 2000 ms for the reply broadcast to settle the promise; errCode reads back as
        // 0.0 because the bridge map holds numbers as doubles.
        AppHost.pump(2000, login::settled);
        assertEquals("{data={code=C0DE, errCode=0.0, errStr=SSOAuth OK, state=s1, type=SSOAuth.Resp}}", login.resolved.toString());

        // back from WeWork without an answer: rejected 1000 ms after the app resumes
        ReactApplicationContext context = JsCall.context(null);
        // This module instance is created on its own context, so the onHostResume below on that
        // same context reaches it.
        JsCall.Result unanswered = JsCall.call(JsCall.module(context, "ActivityMod"), "loginWW", "[\"s2\"]", 0);
        assertEquals("s2", shadowOf(AppHost.app()).getNextStartedActivity().getStringExtra("state"));
        // No reply is broadcast, so the resume is the only event; the module rejects 1000 ms later
        // with code -4, which is distinct from the not-installed -1, and the 2000 ms pump covers
        // that delay.
        context.onHostResume(screen);
        AppHost.pump(2000, unanswered::settled);
        assertEquals("[-4, SSOAuth Failed]", Arrays.toString(rejection(unanswered)));

        // Share type 1 with a path starts the share intent and returns true; type 2 with an empty
        // name returns false with the content-error toast, and type 7 returns false and starts
        // nothing, as the final null shows.
        assertEquals(true, js("shareWW", "[1, \"shot.png\", \"/sdcard/shot.png\"]").returned);
        Intent share = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Arrays.asList("/sdcard/shot.png", "ww1e93", "1000012"), Arrays.asList(share.getStringExtra("filePath"),
                share.getStringExtra("appId"), share.getStringExtra("agentId")));
        assertEquals(false, js("shareWW", "[2, \"\", \"https://x\"]").returned);
        assertEquals("分享内容有误", ShadowToast.getTextOfLatestToast());
        assertEquals(false, js("shareWW", "[7, \"a\", \"b\"]").returned);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    private static Object[] rejection(JsCall.Result result) {
        // The cast assumes the promise was rejected; on a resolved result, rejected is not a
        // ReadableMap and the call fails here.
        Map<?, ?> error = ((com.facebook.react.bridge.ReadableMap) result.rejected).toHashMap();
        return new Object[]{error.get("code"), error.get("message")};
    }

    @Test
    public void navigationOpensTheRequestedScreens() throws Exception {
        // The four arguments map to H5Activity extras: url, header object, title and watermark;
        // the header object arrives as a serializable map equal to a plain HashMap.
        js("openWebUrl", "[\"https://h5.example/a\", {\"Authorization\": \"t1\"}, \"Orders\", \"u100\"]");
        Intent web = started();
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/a", web.getStringExtra("INTENT_WEB_URL"));
        assertEquals("Orders", web.getStringExtra("INTENT_WEB_TITLE"));
        assertEquals("u100", web.getStringExtra("INTENT_WEB_WATERMARK"));
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "t1");
        assertEquals(headers, web.getSerializableExtra("INTENT_WEB_HEADER"));

        // The video screen is addressed by action string, not by component, and the argument
        // object is carried as the INTENT_VIDEO_PARAMS bundle.
        js("openVideoUrl", "[{\"url\": \"https://v.example/1.mp4\", \"loop\": true}]");
        Intent video = started();
        assertEquals("com.brentvatne.react.ExoplayerActivity", video.getAction());
        Bundle videoParams = video.getBundleExtra("INTENT_VIDEO_PARAMS");
        assertEquals("https://v.example/1.mp4", videoParams.getString("url"));
        assertTrue(videoParams.getBoolean("loop"));

        // The first argument is a JSON string passed through verbatim as the params extra, and the
        // second becomes the video bundle.
        js("startVideoActivityFromJS", "[\"{\\\"bundleName\\\":\\\"video\\\"}\", {\"url\": \"https://v.example/2.mp4\"}]");
        Intent page = started();
        assertEquals("cn.ralnotra.boss.activity.video.RNVideoActivity", page.getAction());
        assertEquals("{\"bundleName\":\"video\"}", page.getStringExtra("params"));
        assertEquals("https://v.example/2.mp4", page.getBundleExtra("INTENT_VIDEO_PARAMS").getString("url"));

        // Both calls open the app details settings for this package whatever permission name is
        // given; the loop reads them in the order they were started.
        js("startSetting", "[]");
        js("openPermission", "[\"camera\"]");
        for (Intent settings : Arrays.asList(started(), started())) {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:cn.ralnotra.boss", settings.getDataString());
        }

        // The type string is split on '#' into a list under the "type" key; an empty string clears
        // the stored value to null.
        js("setCurMsgType", "[\"ORDER#NOTICE\"]");
        assertEquals(Arrays.asList("ORDER", "NOTICE"), ServiceManager.getInstance().getCurRNMsgType().getCharSequenceArrayList("type"));
        js("setCurMsgType", "[\"\"]");
        assertNull(ServiceManager.getInstance().getCurRNMsgType());

        // navigateBack finishes screen and returns its four arguments as the ACTION, NAME, PATH
        // and OPTIONS extras of the result intent.
        js("navigateBack", "[\"back\", \"orders\", \"/list\", \"{}\"]");
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Arrays.asList("back", "orders", "/list", "{}"), Arrays.asList(result.getStringExtra("ACTION"),
                result.getStringExtra("NAME"), result.getStringExtra("PATH"), result.getStringExtra("OPTIONS")));
    }

    @Test
    public void subAppOpeningIsReportedToSentryOutsideDebug() throws Exception {
        List<SentryEvent> events = new ArrayList<>();
        // The beforeSend hook records each event and returns null, which drops it, so nothing
        // reaches the DSN; Sentry is closed in finally so later tests do not inherit this setup.
        Sentry.init(options -> {
            options.setDsn("https://key@127.0.0.1/1");
            options.setBeforeSend((event, hint) -> {
                events.add(event);
                return null;
            });
        });
        try {
            js("openSubAppSuccess", "[\"inventory\"]");
        } finally {
            Sentry.close();
        }
        // One call yields two events in order: the success message, then a load event whose
        // transaction field holds a positive number.
        assertEquals(2, events.size());
        assertEquals("SubAppOpenEventSuccess inventory", events.get(0).getMessage().getFormatted());
        assertEquals("SubAppLoadEvent inventory", events.get(1).getMessage().getFormatted());
        assertTrue(Long.parseLong(events.get(1).getTransaction()) > 0);
    }
}
