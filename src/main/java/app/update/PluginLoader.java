package app.update;

import android.content.Context;

import app.rn.UpdateConfig;
import app.toolkit.FileUtils;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.github.zafarkhaja.semver.Version;
import com.google.gson.Gson;

import java.io.File;

/**
 * One bundle's files. Downloads go to BundleUpdater.getDownloadRoot() (name.meta, name.zip); a
 * version installs to getInstallRoot()/name/version, holding the bundle's META and SCRIPT. Two
 * settings name the versions: the latest installed one and the one pages loaded (in use).
 */
public class PluginLoader {
    public static final String META = "manifest.meta";
    public static final String SCRIPT = "index.android.bundle";
    private final String name;

    private PluginLoader(String name) {
        this.name = name;
    }

    public static PluginLoader findPlugin(String name) {
        return new PluginLoader(name);
    }

    public static String getMetaUrl(String name) {
        return UpdateConfig.getInstance().getEnvUrl() + name + "/" + name + ".meta";
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl(String version) {
        return UpdateConfig.getInstance().getEnvUrl() + name + "/" + version + ".zip";
    }

    /** Where downloadMeta puts the remote meta (named after the meta URL's last segment). */
    public String getTempPath() {
        return BundleUpdater.getDownloadRoot() + File.separator + name + ".meta";
    }

    public String getDownloadPath() {
        return BundleUpdater.getDownloadRoot() + File.separator + name + ".zip";
    }

    /** The folder of the latest installed version. */
    public String getInstallPath() {
        return versionPath(latestVersion());
    }

    public String getLatestVersionKey() {
        return "bundle_latest_" + BundleUpdater.getLocalVersion() + "_" + name;
    }

    public String getInstalledVersionKey() {
        return "bundle_installed_" + BundleUpdater.getLocalVersion() + "_" + name;
    }

    /** The downloaded remote meta; null when missing or not a valid meta. */
    public BundleMeta getRemoteMeta() {
        return readMeta(new File(getTempPath()));
    }

    /** The meta of the latest installed version, or of the version in use; null when not installed. */
    public BundleMeta readLocalMeta(Context context, boolean latest) {
        String version = latest ? latestVersion()
                : ServiceManager.getInstance().getStringSetting(getInstalledVersionKey(), "");
        return version.isEmpty() ? null : readMeta(new File(versionPath(version), META));
    }

    /** The meta of the version in use, else of the latest installed one. */
    public BundleMeta getMeta(Context context) {
        BundleMeta meta = readLocalMeta(context, false);
        return meta != null ? meta : readLocalMeta(context, true);
    }

    /** The latest version is installed and can be loaded. */
    public boolean isInstalled(Context context) {
        return readLocalMeta(context, true) != null;
    }

    /** Some version of the bundle is on disk. */
    public boolean isExisted(Context context) {
        String[] versions = new File(BundleUpdater.getInstallRoot() + File.separator + name).list();
        return versions != null && versions.length > 0;
    }

    private String latestVersion() {
        return ServiceManager.getInstance().getStringSetting(getLatestVersionKey(), "");
    }

    private String versionPath(String version) {
        return BundleUpdater.getInstallRoot() + File.separator + name + File.separator + version;
    }

    private static BundleMeta readMeta(File file) {
        try {
            BundleMeta meta = new Gson().fromJson(FileUtils.readFile(file), BundleMeta.class);
            Version.valueOf(meta.getVersion());
            return meta;
        } catch (Exception e) {
            return null;
        }
    }
}
