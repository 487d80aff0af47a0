package cn.ralnotra.boss;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import app.events.RestartEvent;
import app.toolkit.DownloadPaths;
import app.toolkit.PrefsManager;
import app.update.BundleDownloader;
import app.update.BundleUpdater;
import app.update.PluginLoader;
import cn.ralnotra.boss.doc.McdDocPackage;
import cn.ralnotra.boss.scan.ScannerPackage;
import cn.ralnotra.boss.tencentmap.MapPackage;
import cn.ralnotra.boss.umengpush.umeng.PushBroadcastListener;
import cn.ralnotra.boss.umengpush.umeng.UMengAgent;
import cn.ralnotra.boss.universal.modules.CommonPackage;
import cn.ralnotra.boss.universal.rn.RGMBossPackage;
import cn.ralnotra.boss.universal.services.IRNTaskAPI;
import cn.ralnotra.boss.universal.services.RNTaskService;
import cn.ralnotra.boss.universal.services.ServiceManager;
import cn.ralnotra.boss.x5webview.X5Instance;

import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.quavonia.QuavoNiaViewPackage;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Arrays;
import java.util.List;

import config.AppConfig;
import config.ConfigKeys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MainLoadedEvent;

/**
 * Runs in every process: the main one (welcome, home page, task service), the page slots
 * ":pagetask1".."5" and FileDownloader's ":filedownloader". Each process binds the task service, so
 * ServiceManager reaches the main process's page stack. After privacy consent the main process
 * runs the main load: the sub-app manifest and the main bundle's update check.
 */
public class MainApplication extends Application {
    private static final String TAG = "MainApplication";
    /** The main load counts as done after this long even without the update check's answer. */
    private static final long MAIN_LOAD_TIMEOUT_MS = 15000;
    /** The bundle the home page loads on (RNActivity.initViews): the main load waits for it too. */
    private static final String HOME_BASE_BUNDLE = "entry-common";
    private static MainApplication instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable mainLoadTimeout = this::onMainLoaded;
    private final Runnable awaitHomeBase = this::awaitHomeBase;
    private volatile boolean mainLoaded = false;
    private boolean privacyInitDone = false;

    private final ServiceConnection taskConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ServiceManager.setRemoteService(IRNTaskAPI.IRNTaskApiStub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ServiceManager.setRemoteService(null);
        }
    };

    public static MainApplication Instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String process = currentProcessName();
        if (process.endsWith(":filedownloader")) {
            return;
        }
        PrefsManager.init(this);
        DownloadPaths.init(this);
        AppConfig.getInstance().init(this);
        SoLoader.init(this, false);
        // pages wait for this binding in every process, the main one too
        bindService(new Intent(this, RNTaskService.class), taskConnection, Context.BIND_AUTO_CREATE);
        if (!process.equals(getPackageName())) {
            return;
        }
        ServiceManager.getInstance().initWith(getApplicationContext());
        FileDownloader.setup(this);
        BundleDownloader.getInstance().prepare(this);
        startTaskService();
        if (PrefsManager.getInstance().getBoolean(ConfigKeys.PRIVACY_AGREED, false)) {
            initAfterPrivacyAgreed();
        }
    }

    /** What needs the user's consent; runs once. */
    public void initAfterPrivacyAgreed() {
        if (privacyInitDone) {
            return;
        }
        privacyInitDone = true;
        // consent-gated SDKs start here
        X5Instance.get().initX5Webview(this);
        UMengAgent.Instance().setUmengListener(new PushBroadcastListener(this));
        UMengAgent.Instance().init(this);
        startMainLoad();
    }

    public boolean isMainLoaded() {
        return mainLoaded;
    }

    /** The React packages every React instance is built with. */
    public List<ReactPackage> getPackages() {
        return Arrays.asList(
                new MainReactPackage(),
                new CommonPackage(),
                new ScannerPackage(),
                new McdDocPackage(),
                new RGMBossPackage(),
                new QuavoNiaViewPackage(),
                new MapPackage());
    }

    /**
     * The manifest download ends in the main bundle's update check, which posts RestartEvent; the
     * load is done once the home page's base bundle is installed as well.
     */
    private void startMainLoad() {
        EventBus.getDefault().register(this);
        handler.postDelayed(mainLoadTimeout, MAIN_LOAD_TIMEOUT_MS);
        BundleUpdater.getInstance().fetchManifest(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestartEvent(RestartEvent event) {
        awaitHomeBase();
    }

    /** Ends the main load once the home page's base bundle is installed; looks again until then. */
    private void awaitHomeBase() {
        handler.removeCallbacks(awaitHomeBase);
        if (PluginLoader.findPlugin(HOME_BASE_BUNDLE).isInstalled(this)) {
            onMainLoaded();
        } else if (!mainLoaded) {
            handler.postDelayed(awaitHomeBase, 200);
        }
    }

    private void onMainLoaded() {
        if (mainLoaded) {
            return;
        }
        handler.removeCallbacks(mainLoadTimeout);
        EventBus.getDefault().unregister(this);
        mainLoaded = true;
        PrefsManager.getInstance().putBoolean(ConfigKeys.KEY_LOADED, true);
        Log.i(TAG, "main load done");
        EventBus.getDefault().post(new MainLoadedEvent(true));
    }

    /** Keeps the main process, which holds the page stack, running while pages live in others. */
    private void startTaskService() {
        Intent intent = new Intent(this, RNTaskService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "task service not started in the background: " + e.getMessage());
        }
    }

    private String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getProcessName() != null) {
            return getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return getPackageName();
    }
}
