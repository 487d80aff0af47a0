/*
 * Covers the app's start: the privacy dialog on the welcome screen, the main load, the home page,
 * back presses and an environment change. Each test binds services and serves UPDATES, the folder
 * that CorePagesTest and CoreUpdateTest also use. launch builds the package's launcher intent,
 * with a deep link added as path and bundleName extras when a path is given. openHome, shared with
 * CorePagesTest, marks privacy as agreed, runs the main load, waits for it, starts HomeActivity
 * and waits until the home bundle runs, so callers get a home page whose JS is already running.
 */
package cn.ralnotra.boss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.toolkit.PrefsManager;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.R;
import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.host.AppHost;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.rn.RNActivity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import config.ConfigKeys;
import events.EnvChangedEvent;
import rnengine.JsEngine;
import tracking.ActivityTracker;
import updateserver.UpdateServer;

/** The app's start: privacy gate, main load, home page, page slots, back on the home page. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {
    /**
     * A relative path, resolved from the test run's working directory.
     */
    static final File UPDATES = new File("../src/test/resources/updates");
    private UpdateServer server;

    @Before
    public void serveUpdates() throws Exception {
        AppHost.bindServices();
        server = AppHost.serveUpdates(UPDATES);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static WelcomeActivity launch(String path, String bundleName) {
        // The same intent the launcher would send, so the welcome screen is what starts.
        Intent intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        if (path != null) {
            intent.putExtra("path", path).putExtra("bundleName", bundleName);
        }
        return AppHost.start(intent);
    }

    private static DialogFragment privacy(Activity activity) {
        // Finds the dialog by its fragment tag; null means it was never shown.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("privacyPolicy");
    }

    private static boolean sent(String prefix) {
        return JsEngine.sent().stream().anyMatch(line -> line.startsWith(prefix));
    }

    /** The app after the user agreed and the main load is done. */
    static HomeActivity openHome() {
        // Stores the agreement as a later start would find it, then runs the load that agreeing
        // triggers.
        PrefsManager.getInstance().putBoolean(ConfigKeys.PRIVACY_AGREED, true);
        MainApplication.Instance().initAfterPrivacyAgreed();
        assertTrue(AppHost.pump(20000, () -> MainApplication.Instance().isMainLoaded()));
        HomeActivity home = AppHost.start(new Intent(AppHost.app(), HomeActivity.class));
        assertTrue(AppHost.pump(5000, () -> sent("AppRegistry.runApplication [home")));
        return home;
    }

    @Test
    public void firstStartAsksAndAgreeingLoadsThenOpensHomeWithTheDeepLink() {
        server.delay("/prod/entry-common/1.0.0.zip", 3000);   // the home page's base bundle comes last
        WelcomeActivity welcome = launch("/pages/order?id=7", "inventory");
        DialogFragment dialog = privacy(welcome);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.btn_agree).performClick();
        // The welcome screen finishes only once loading is done, even with the delayed base zip.
        assertTrue(AppHost.pump(20000, welcome::isFinishing));
        assertTrue(MainApplication.Instance().isMainLoaded());
        assertTrue(PrefsManager.getInstance().getBoolean(ConfigKeys.KEY_LOADED, false));

        // The welcome screen passes the deep link extras unchanged to HomeActivity.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/pages/order?id=7", next.getStringExtra("path"));
        assertEquals("inventory", next.getStringExtra("bundleName"));
        AppHost.start(next);
        assertTrue(AppHost.pump(5000, () -> sent("AppRegistry.runApplication [home")));
        // Both the base bundle and the home bundle must load from their versioned install paths.
        assertTrue(sent("CatalystInstance.loadScriptFromFile [" + AppHost.app().getFilesDir()
                + "/bundles/install/prod/entry-common/1.0.0/index.android.bundle"));
        assertTrue(sent("CatalystInstance.loadScriptFromFile [" + AppHost.app().getFilesDir()
                + "/bundles/install/prod/home/1.2.0/index.android.bundle"));
        // homeState 1 means the home page is mounted.
        assertEquals(1, ActivityTracker.getInstance().homeState);
        // the deep link waits for JS as the pending path and bundle
        assertEquals("/pages/order?id=7", ServiceManager.getInstance().getPendingPath());
        assertEquals("inventory", ServiceManager.getInstance().getPendingBundle());
    }

    @Test
    public void disagreeingClosesTheApp() {
        WelcomeActivity welcome = launch(null, null);
        SecurityManager system = System.getSecurityManager();
        // This security manager turns System.exit into an exception, so the test sees the exit
        // status without stopping the JVM; checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            privacy(welcome).getDialog().findViewById(R.id.tv_disagree).performClick();
            fail("the app should exit");
        } catch (SecurityException exit) {
            // Disagreeing exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(welcome.isFinishing());
        // The refusal is not saved as agreement.
        assertFalse(PrefsManager.getInstance().getBoolean(ConfigKeys.PRIVACY_AGREED, false));
    }

    @Test
    public void secondStartSkipsTheDialog() {
        PrefsManager.getInstance().putBoolean(ConfigKeys.PRIVACY_AGREED, true);
        // Runs onCreate again so the saved agreement starts the load without the dialog.
        MainApplication.Instance().onCreate();
        assertTrue(AppHost.pump(20000, () -> MainApplication.Instance().isMainLoaded()));
        WelcomeActivity welcome = launch(null, null);
        assertNull(privacy(welcome));
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheHomePageAsksOnceThenExits() {
        HomeActivity home = openHome();
        // The first back press is passed to JS and shows a confirm toast, and the page stays open.
        home.onBackPressed();
        AppHost.pump(100, () -> false);
        assertTrue(sent("RCTDeviceEventEmitter.emit [hardwareBackPress"));
        assertFalse(home.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("是否确认退出"));
        // The second press finishes the page.
        home.onBackPressed();
        AppHost.pump(100, () -> false);
        assertTrue(home.isFinishing());
    }

    @Test
    public void anEnvironmentChangeRestartsThePage() {
        HomeActivity home = openHome();
        // Posts on the greenrobot EventBus, not util.EventBus; the home page finishes and starts
        // RNActivity.
        EventBus.getDefault().post(new EnvChangedEvent());
        assertTrue(home.isFinishing());
        assertEquals(RNActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
