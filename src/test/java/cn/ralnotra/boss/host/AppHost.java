package cn.ralnotra.boss.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.toolkit.PrefsManager;
import app.update.PluginLoader;
import cn.ralnotra.boss.universal.services.PageStackManager;
import cn.ralnotra.boss.universal.services.SubApp;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import config.ConfigKeys;
import updateserver.UpdateServer;

/**
 * The Android host's part in a Robolectric run: binding the app's services (Robolectric only
 * connects a bindService to a registered binder), starting the activities the app asks for (with
 * their manifest process listed as running, as the system would), running the main looper while
 * background work goes on, and serving an update folder.
 */
public final class AppHost {
    private static final List<ActivityManager.RunningAppProcessInfo> PROCESSES = new ArrayList<>();
    private static final Map<Activity, ActivityController<?>> ACTIVITIES = new HashMap<>();

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** FileDownloader's service answers bindService with its binder (the task service's: HostApplication). */
    public static void bindServices() {
        bind(FileDownloadService.SeparateProcessService.class);
        // One JVM plays both processes, which share FileDownloader's message flow: the service made
        // itself the flow's receiver (as in its own process); in the app's process it is the gate
        // that hands the messages to the download listeners.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        PROCESSES.clear();
        ACTIVITIES.clear();
        running(app().getPackageName());
    }

    private static void bind(Class<? extends Service> type) {
        Intent intent = new Intent(app(), type);
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app(), type), service.onBind(intent));
    }

    private static void running(String processName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = processName;
        info.pid = PROCESSES.size() + 1;
        PROCESSES.add(info);
        shadowOf((ActivityManager) app().getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>(PROCESSES));
    }

    /**
     * Runs the main looper until done or timeout while background threads go on; the looper's clock
     * moves with real time, so delayed messages come due.
     */
    public static boolean pump(long timeoutMs, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next activity the app started, created and resumed; its process counts as running. */
    public static <T extends Activity> T startNext(Activity from) {
        Intent intent = from == null ? shadowOf(app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (info.processName != null && !info.processName.equals(app().getPackageName())) {
                running(info.processName);
            }
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            ACTIVITIES.put(controller.get(), controller);
            pump(200, () -> false);
            return controller.get();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system ends a started activity (pause, stop, destroy). */
    public static void close(Activity activity) {
        ACTIVITIES.remove(activity).pause().stop().destroy();
        pump(200, () -> false);
    }

    /** Every native sub app of the manifest is installed: the update checks are over. */
    public static boolean bundlesInstalled() {
        List<SubApp> apps = PageStackManager.getInstance().getAllSubApps().dataList;
        for (SubApp sub : apps) {
            if (!sub.isWeb && !PluginLoader.findPlugin(sub.name).isInstalled(app())) {
                return false;
            }
        }
        return !apps.isEmpty();
    }

    /**
     * Copies an update folder, zipping each directory named "*.zip" into a file of that name, and
     * serves it; the app's UPDATE_URL setting points at it.
     */
    public static UpdateServer serveUpdates(File source) throws IOException {
        File target = Files.createTempDirectory("updates").toFile();
        pack(source.toPath(), target.toPath());
        UpdateServer server = UpdateServer.start(target);
        PrefsManager.getInstance().putString(ConfigKeys.UPDATE_URL, server.url());
        return server;
    }

    private static void pack(Path from, Path to) throws IOException {
        for (File file : from.toFile().listFiles()) {
            Path out = to.resolve(file.getName());
            if (file.isDirectory() && file.getName().endsWith(".zip")) {
                zip(file, out.toFile());
            } else if (file.isDirectory()) {
                Files.createDirectories(out);
                pack(file.toPath(), out);
            } else {
                Files.copy(file.toPath(), out);
            }
        }
    }

    private static void zip(File dir, File out) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }
}
