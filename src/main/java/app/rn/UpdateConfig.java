package app.rn;

import app.update.BundleUpdater;
import cn.ralnotra.boss.universal.services.ServiceManager;
import config.AppConfig;
import config.ConfigKeys;

/**
 * Where bundles are updated from: the UPDATE_URL setting, else the configured update_base_url.
 * Layout under it: env/manifest.meta, env/name/name.meta, env/name/version.zip.
 */
public final class UpdateConfig {
    private static final UpdateConfig INSTANCE = new UpdateConfig();

    private UpdateConfig() {
    }

    public static UpdateConfig getInstance() {
        return INSTANCE;
    }

    /** The current environment's folder on the server, ending with '/'. */
    public String getEnvUrl() {
        String base = ServiceManager.getInstance().getStringSetting(ConfigKeys.UPDATE_URL, AppConfig.getInstance().getUpdateBaseUrl());
        return (base.endsWith("/") ? base : base + "/") + BundleUpdater.getLocalVersion() + "/";
    }

    public String getManifestUrl() {
        return getEnvUrl() + "manifest.meta";
    }
}
