package cn.ralnotra.boss.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.toolkit.ViewCapture;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.R;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.security.Permission;

import rnengine.JsEngine;
import updateserver.UpdateServer;

/**
 * Starts the app as Android does: the manifest's launcher activity, then the app's own flow. The
 * user agrees to the privacy dialog (-Dstart.agree=false: declines), the main load fetches the
 * manifest and bundles from the update-server stand-in serving src/test/resources/updates, and the
 * home page opens. Prints the log and the events sent to JS, writes a PNG of the screen.
 *
 * mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart=true
 * Optional: -Dstart.png=file (default target/start-screen.png), -Dstart.updates=folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Assume.assumeTrue("set -Dstart=true", Boolean.getBoolean("start"));
        AppHost.bindServices();
        UpdateServer server = AppHost.serveUpdates(new File(System.getProperty("start.updates", "../src/test/resources/updates")));
        JsEngine.clear();
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        Activity welcome = AppHost.start(launcher);
        Activity screen = welcome;
        System.out.println("started " + welcome.getClass().getName());
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) welcome).getSupportFragmentManager().findFragmentByTag("privacyPolicy");
        if (dialog != null) {
            boolean agree = Boolean.parseBoolean(System.getProperty("start.agree", "true"));
            System.out.println("privacy dialog shown; the user " + (agree ? "agrees" : "declines"));
            View button = dialog.getDialog().findViewById(agree ? R.id.btn_agree : R.id.tv_disagree);
            SecurityManager system = System.getSecurityManager();
            System.setSecurityManager(new SecurityManager() { // the app's System.exit ends the run, not the JVM
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("System.exit(" + status + ")");
                }
            });
            try {
                button.performClick();
            } catch (SecurityException exit) {
                System.out.println("the app exits: " + exit.getMessage());
                return;
            } finally {
                System.setSecurityManager(system);
            }
        }
        AppHost.pump(20000, () -> MainApplication.Instance().isMainLoaded() && welcome.isFinishing());
        Activity home = AppHost.startNext(welcome);
        if (home != null) {
            screen = home;
            System.out.println("started " + home.getClass().getName());
            AppHost.pump(1000, () -> false);
        }
        System.out.println("---- log");
        ShadowLog.getLogs().forEach(log -> System.out.println(log.tag + ": " + log.msg));
        System.out.println("---- events sent to JS");
        JsEngine.sent().forEach(line -> System.out.println("  " + line));
        System.out.println("---- update server");
        server.requests().forEach(line -> System.out.println("  " + line));
        server.stop();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = ViewCapture.capture(root);
        String png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsolutePath();
        System.out.println(ViewCapture.save(bitmap, png) ? "screen: " + png : "no screen to save");
    }
}
