package rnbundle;

import android.app.Application;

import app.update.BundleMeta;
import app.update.PluginLoader;
import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * React instances per base bundle ("entry-common" for the home page, "common" for the others, a
 * bundle's own name when preloaded), started from the base bundle's script. A page's bundle is
 * then loaded into that instance once its meta is verified; each script is loaded once per
 * context.
 */
public final class BundleCache {
    private static final Map<String, ReactInstanceManager> MANAGERS = new HashMap<>();
    private static final Map<ReactContext, Set<String>> LOADED = new WeakHashMap<>();

    private BundleCache() {
    }

    /** The instance for the base bundle (not started yet when new) and bundleName's installed files. */
    public static synchronized BundleLoadResult load(Application app, String baseBundle, String bundleName, boolean preloaded) {
        String key = preloaded ? bundleName : baseBundle;
        ReactInstanceManager manager = MANAGERS.get(key);
        if (manager == null) {
            manager = ReactInstanceManager.builder()
                    .setApplication(app)
                    .setJSBundleFile(scriptOf(PluginLoader.findPlugin(key)))
                    .addPackages(((MainApplication) app).getPackages())
                    .setUseDeveloperSupport(false)
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                    .build();
            MANAGERS.put(key, manager);
        }
        PluginLoader plugin = PluginLoader.findPlugin(bundleName);
        String installPath = plugin.getInstallPath();
        BundleMeta latest = plugin.readLocalMeta(app, true);
        if (latest != null) {
            // the latest installed version is the one in use from now on
            ServiceManager.getInstance().putStringSetting(plugin.getInstalledVersionKey(), latest.getVersion());
        }
        BundleLoadResult result = new BundleLoadResult();
        result.manager = manager;
        result.source = scriptOf(plugin);
        result.metaPath = installPath + File.separator + PluginLoader.META;
        return result;
    }

    /** False when the bundle's meta file is missing; else loads its script into the context. */
    public static boolean verifyMeta(ReactContext context, String bundleName, String metaPath) {
        File meta = new File(metaPath);
        if (context == null || !meta.isFile()) {
            return false;
        }
        String script = meta.getParent() + File.separator + PluginLoader.SCRIPT;
        boolean first;
        synchronized (BundleCache.class) {
            first = LOADED.computeIfAbsent(context, c -> new HashSet<>()).add(script);
        }
        if (first) {
            context.getCatalystInstance().loadScriptFromFile(script, script, false);
        }
        return true;
    }

    /** Forgets a bundle: its scripts load again next time, and an instance started from it is dropped. */
    public static synchronized void clear(String bundleName) {
        String folder = File.separator + bundleName + File.separator;
        for (Set<String> scripts : LOADED.values()) {
            scripts.removeIf(script -> script.contains(folder));
        }
        ReactInstanceManager manager = MANAGERS.remove(bundleName);
        if (manager != null) {
            manager.destroy();
        }
    }

    /** Drops and destroys every instance (environment change). */
    public static synchronized void reset() {
        for (Iterator<ReactInstanceManager> it = MANAGERS.values().iterator(); it.hasNext(); ) {
            it.next().destroy();
            it.remove();
        }
        LOADED.clear();
    }

    private static String scriptOf(PluginLoader plugin) {
        return plugin.getInstallPath() + File.separator + PluginLoader.SCRIPT;
    }
}
