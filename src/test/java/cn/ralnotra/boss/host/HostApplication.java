/*
 * Resets the app's process-wide static state by reflection, registers the task service's binder
 * with the application shadow, and only then lets MainApplication start. The order matters:
 * MainApplication's startup finds empty singletons and a bindable task service instead of the
 * previous test's leftovers. The get and set helpers read and write static fields with access
 * checks turned off and turn any reflection failure into an IllegalStateException, so a renamed
 * field stops the run at startup.
 */
package cn.ralnotra.boss.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import app.update.BundleDownloader;
import app.update.BundleUpdater;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.universal.rn.RNActivity;
import cn.ralnotra.boss.universal.services.PageStackManager;
import cn.ralnotra.boss.universal.services.RNTaskService;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import config.AppConfig;
import rnbundle.BundleCache;
import rnengine.JsEngine;
import session.UserSession;
import subapp.SubAppManager;
import tracking.ActivityTracker;

/**
 * The app's MainApplication as Robolectric runs it (robolectric.properties), with the host's part
 * first. Each test is a new process: Robolectric keeps static state between tests, so the app's
 * process-wide singletons start empty again. Robolectric connects bindService only to a binder
 * registered beforehand, so the task service's binder is registered before the app binds it.
 */
public class HostApplication extends MainApplication {
    /**
     * Each class listed must declare a static field named instance, which freshProcess sets to
     * null.
     */
    private static final Class<?>[] SINGLETONS = {PageStackManager.class, ServiceManager.class, AppConfig.class,
            UserSession.class, SubAppManager.class, ActivityTracker.class, BundleDownloader.class, BundleUpdater.class};

    @Override
    public void onCreate() {
        freshProcess();
        Intent intent = new Intent(this, RNTaskService.class);
        // The binder comes from a freshly created service, so each test's app binds to a new
        // RNTaskService.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(this, RNTaskService.class),
                Robolectric.buildService(RNTaskService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }

    private static void freshProcess() {
        for (Class<?> type : SINGLETONS) {
            set(type, "instance", null);
        }
        set(ServiceManager.class, "remoteService", null);
        set(ServiceManager.class, "readyCallback", null);
        set(RNActivity.class, "exitConfirmPending", false);
        set(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) get(BundleCache.class, "MANAGERS")).clear();
        // util.EventBus keeps its listeners in an instance field, so it is read from the object
        // getInstance returns rather than through get.
        try {
            Field listeners = util.EventBus.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((Map<?, ?>) listeners.get(util.EventBus.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ((Map<?, ?>) get(BundleCache.class, "LOADED")).clear();
        JsEngine.clear();
        // Unbinding drops the previous test's downloader connection; the context check skips this
        // while FileDownloader has no app context.
        if (FileDownloadHelper.getAppContext() != null && FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().unBindService();
        }
    }

    /**
     * Reads a static field; the BundleCache maps are cleared through it in place instead of being
     * replaced.
     */
    private static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a static field; the null target given to field.set works only for static fields.
     */
    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
