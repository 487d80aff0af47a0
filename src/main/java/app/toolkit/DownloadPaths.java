package app.toolkit;

import android.content.Context;

import java.io.File;

/**
 * App-private folders; every path ends with the separator, so callers append names directly.
 * init must run (application onCreate) before the first getInstance.
 */
public final class DownloadPaths {
    private static volatile DownloadPaths instance;
    private static Context appContext;
    private final String root;

    private DownloadPaths(String root) {
        this.root = root;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        instance = null;
    }

    public static DownloadPaths getInstance() {
        if (instance == null) {
            synchronized (DownloadPaths.class) {
                if (instance == null) {
                    instance = new DownloadPaths(appContext.getFilesDir().getAbsolutePath() + File.separator);
                }
            }
        }
        return instance;
    }

    /** Page screenshots. */
    public String getScreenshotDir() {
        return folder("screenshots");
    }

    /** Downloaded metas, zips and the manifest. */
    public String getDownloadRoot() {
        return folder("bundles" + File.separator + "download");
    }

    /** The manifest lives with the downloads. */
    public String getManifestRoot() {
        return getDownloadRoot();
    }

    /** Unzipped bundles: installRoot/env/name/version. */
    public String getInstallRoot() {
        return folder("bundles" + File.separator + "install");
    }

    private String folder(String name) {
        File dir = new File(root + name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
