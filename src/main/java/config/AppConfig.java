/*
 * Holds one process-wide copy of the app's configuration. init fills the build values from string
 * resources and the package info, and derives appInfo from them. The other values are stored by
 * callers through setters and returned as given. Every field is volatile, so each read sees the
 * latest write, but a group of fields is never updated as one step. A getter called before init
 * returns the empty-string default, or false or 0, except getChannel, which falls back to
 * mainBundle while no channel is set.
 */
package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import cn.ralnotra.boss.R;
import session.UserSession;

/**
 * In-memory app configuration: build values (from the package and res/values/config_core.xml,
 * loaded by init) and the values pages store through PageStackManager. A getter returns the last
 * value set, else the configured one.
 */
public final class AppConfig {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static AppConfig instance;

    /**
     * Build values, written by init from string resources and package info. They read as empty
     * strings (debug as false) until init runs, and each call to init overwrites them.
     */
    private volatile String mainBundle = "";
    private volatile String defaultEnv = "";
    private volatile String appVersion = "";
    private volatile String productCode = "";
    private volatile String updateBaseUrl = "";
    private volatile String dealBundle = "";
    private volatile String appKey = "";
    private volatile String pushSecret = "";
    private volatile String resourcePackageName = "";
    private volatile String wwAgentId = "";
    private volatile String wwSchema = "";
    private volatile boolean debug;

    /**
     * Runtime values: each setter stores its argument as given, including null. channel alone
     * starts as null so that getChannel can fall back to mainBundle. init also writes appInfo,
     * wwCorpId, versionCode and lastUpdateTime, so a later init replaces values set before it.
     */
    private volatile String appInfo = "";
    private volatile String userName = "";
    private volatile String deviceId = "";
    private volatile String channel;
    private volatile String currentBundle = "";
    private volatile String currentVersion = "";
    private volatile String currentWebCode = "";
    private volatile String region = "";
    private volatile String wwCorpId = "";
    private volatile String model = "";
    private volatile String osVersion = "";
    private volatile String scheme = "";
    private volatile String language = "";
    private volatile String locale = "";
    private volatile String theme = "";
    private volatile String environment = "";
    private volatile String path = "";
    private volatile String loginType = "";
    private volatile boolean logEnabled;
    private volatile boolean offlineMode;
    private volatile int versionCode;
    private volatile long lastUpdateTime;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** Loads the build configuration; runs in every process's application onCreate. */
    public void init(Context context) {
        Resources res = context.getResources();
        mainBundle = res.getString(R.string.main_bundle);
        defaultEnv = res.getString(R.string.default_env);
        productCode = res.getString(R.string.product_code);
        updateBaseUrl = res.getString(R.string.update_base_url);
        dealBundle = res.getString(R.string.deal_bundle);
        appKey = res.getString(R.string.umeng_app_key);
        pushSecret = res.getString(R.string.umeng_push_secret);
        wwSchema = res.getString(R.string.ww_schema);
        wwCorpId = res.getString(R.string.ww_corp_id);
        wwAgentId = res.getString(R.string.ww_agent_id);
        // The package of the generated R class, which can differ from context.getPackageName().
        resourcePackageName = R.class.getPackage().getName();
        // debug follows the manifest's debuggable flag, so isRelease and isDebugMode always return
        // opposite values.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            // Flag 0 asks for no extra package details; versionName, versionCode and
            // lastUpdateTime come with the basic info.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            versionCode = info.versionCode;
            lastUpdateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Only appVersion is reset here; versionCode and lastUpdateTime keep what they held,
            // which is 0 on the first run.
            appVersion = "";
        }
        // Built after the try so it reflects its outcome: package name P, version "1.4.0" and code
        // 140 give "P 1.4.0 (140)". A later setAppInfo replaces it until init runs again.
        appInfo = context.getPackageName() + " " + appVersion + " (" + versionCode + ")";
    }

    /** The bundle the home page shows. */
    public String getMainAppName() {
        return mainBundle;
    }

    /**
     * getMainAppName, getMainBundleName, getHomeBundleName and getBundleName all read the same
     * mainBundle field, as does getChannel while no channel is set.
     */
    public String getMainBundleName() {
        return mainBundle;
    }

    public String getHomeBundleName() {
        return mainBundle;
    }

    public String getBundleName() {
        return mainBundle;
    }

    /** The build's environment name. */
    public String getDefaultEnv() {
        return defaultEnv;
    }

    /**
     * Returns the default environment value, the same field that getDefaultEnv reads.
     */
    public String getProductVersion() {
        return defaultEnv;
    }

    public String getUpdateBaseUrl() {
        return updateBaseUrl;
    }

    public String getDealBundle() {
        return dealBundle;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPushSecret() {
        return pushSecret;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public String getProductCode() {
        return productCode;
    }

    /** Version name. */
    public String getAppVersion() {
        return appVersion;
    }

    /** Release build flag. */
    public boolean isRelease() {
        // True whenever the debuggable flag was clear at init, and also before init runs.
        return !debug;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public String getWwAgentId() {
        return wwAgentId;
    }

    public String getWwSchema() {
        return wwSchema;
    }

    /** The home bundle until set. */
    public String getChannel() {
        // Before any setChannel, or after setChannel(null), this returns mainBundle; after
        // setChannel("x") it returns "x".
        return channel == null ? mainBundle : channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** App info text until set. */
    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCurrentBundle() {
        return currentBundle;
    }

    public void setCurrentBundle(String currentBundle) {
        this.currentBundle = currentBundle;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getCurrentWebCode() {
        return currentWebCode;
    }

    public void setCurrentWebCode(String currentWebCode) {
        this.currentWebCode = currentWebCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getWwCorpId() {
        return wwCorpId;
    }

    /**
     * Overrides the value init read from resources until the next init.
     */
    public void setWwCorpId(String wwCorpId) {
        this.wwCorpId = wwCorpId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Replaces the package's version code; appInfo keeps the code it was built with.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Build time in ms (the package's update time) until set. */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Writes the field that getLastUpdateTime reads, so from then on that getter returns the given
     * timestamp instead of the package's update time.
     */
    public void setTimestamp(long timestamp) {
        this.lastUpdateTime = timestamp;
    }

    /** The session secret is the pending deep-link path UserSession holds. */
    public void setSessionSecret(String secret) {
        // Nothing is stored in this object; the value goes to the UserSession singleton and is
        // read back through getPendingPath.
        UserSession.getInstance().setPendingPath(secret);
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
