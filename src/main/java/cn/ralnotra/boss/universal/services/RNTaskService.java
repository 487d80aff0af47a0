/*
 * Runs an Android service that is both started and bound, and shares app state with clients
 * through TaskBinder. onStartCommand reports the start to the push auto-track helper. On Android O
 * and newer it also creates a notification channel and moves the service to the foreground with a
 * fixed notification, and it asks the system to restart it if it is killed. Each binder call
 * forwards to one of two singletons: PageStackManager for page, task and session values, and
 * PrefsManager for key-value settings. The binder has no fields, so a value written by one method
 * comes back only through the matching getter, often under a different method name.
 */
package cn.ralnotra.boss.universal.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.ralnotra.boss.R;
import cn.ralnotra.boss.umengpush.umeng.NotificationChannelFactory;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.toolkit.PrefsManager;

public class RNTaskService extends Service {

    /**
     * Each call builds a new TaskBinder. The binder has no fields, so every instance reaches state
     * only through PageStackManager.getInstance() and PrefsManager.getInstance().
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("devlog","test service onBind");
        return new TaskBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs first so the Sensors Data push auto-track hook sees every start command, including
        // the call with a null intent that START_STICKY causes after a restart.
        PushAutoTrackHelper.onServiceStartCommand(this,intent,flags,startId);
        Log.e("devlog","service onStartCommand :");
        // Below Android O no channel or foreground notification is made, and the service runs as
        // an ordinary started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e("devlog","service onStartCommand : test");
            // Android O and newer need a channel for notifications. Creating a channel whose id
            // already exists keeps the existing one, so repeating this on every start command does
            // not add channels.
            NotificationChannel channel = NotificationChannelFactory.createChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
            // The builder must name the same "channel_id" as the channel created just above, so
            // that the foreground notification has a channel to post to.
            Notification notification = NotificationHelper.createBuilder(
                    this,
                    "channel_id")
                    .setContentTitle("RGMBOSS Service")
                    .setContentText("Service is running")
                    .setSmallIcon(R.drawable.ic_app)
                    .build();
            // startForeground needs a non-zero id. Reusing 1 on later start commands updates the
            // same notification instead of posting a second one.
            startForeground(1, notification);
        }
        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, with a null intent when no start is pending.
        return START_STICKY;
    }

    /**
     * Stub implementation whose methods each delegate one call. Most go to a PageStackManager
     * setter or getter, and the typed put, get, remove and clear calls go to PrefsManager. Several
     * methods forward under a different name; for example, closePage stores its argument as the
     * region. When changing a caller, trace the forwarded call, not the method name.
     */
    private class TaskBinder extends IRNTaskAPI.IRNTaskApiStub {

        @Override
        public void reset() {

        }

        @Override
        public void startPage(String appInfo) {
            PageStackManager.getInstance().setAppInfo(appInfo);
        }

        @Override
        public void pausePage(String osVersion) {
            // The argument is stored as the OS version, which getCacheKey returns.
            PageStackManager.getInstance().setOsVersion(osVersion);
        }

        @Override
        public void parseSubApps(String subappInfo) {
            PageStackManager.getInstance().parseSubApps(subappInfo);
        }

        @Override
        public void removeRecentPage(String recentName, PageInfo pi) {
            PageStackManager.getInstance().removeRecentPage(recentName, pi);
        }

        @Override
        public void setChannel(String channel) {
            PageStackManager.getInstance().setChannel(channel);
        }

        @Override
        public PageInfo getPageInfo(String name, String accessToken) {
            return null;
        }

        @Override
        public void loadApp(String language) {
            // Stores the language that getCurrentApp returns; startApp writes through setLocale
            // instead.
            PageStackManager.getInstance().setLanguage(language);
        }

        @Override
        public void addPageInfo(String recentName, PageInfo pi) {
            PageStackManager.getInstance().addPageInfo(recentName, pi);
        }

        @Override
        public void setPendingBundle(String pendingBundle) {
            PageStackManager.getInstance().setPendingBundle(pendingBundle);
        }

        @Override
        public void installApp(String environment) {
            // Stores the environment that getEnvironment reads back.
            PageStackManager.getInstance().setEnvironment(environment);
        }

        @Override
        public void setModel(String model) {
            PageStackManager.getInstance().setModel(model);
        }

        @Override
        public void closePage(String pageKey) {
            // The page key is stored as the region, which getTitle returns.
            PageStackManager.getInstance().setRegion(pageKey);
        }

        @Override
        public void showToast(String userName) {
            // The argument is stored as the user name, which getCachePath returns.
            PageStackManager.getInstance().setUserName(userName);
        }

        @Override
        public boolean removeTask(String appCode, String title) {
            return PageStackManager.getInstance().removeTask(appCode, title);
        }

        @Override
        public void updatePageData(String pageKey, String data, String type) {

        }

        @Override
        public void backToHome() {
            PageStackManager.getInstance().backToHome();
        }

        @Override
        public void setCurrentBundle(String bundleName) {
            PageStackManager.getInstance().setCurrentBundle(bundleName);
        }

        @Override
        public void setPendingPath(String pendingPath) {
            PageStackManager.getInstance().setPendingPath(pendingPath);
        }

        @Override
        public void setAutoRefresh(boolean debugMode) {
            // Passes the flag to setLogEnabled. isReady reads isDebugMode, which is a different
            // getter.
            PageStackManager.getInstance().setLogEnabled(debugMode);
        }

        @Override
        public void dispatchEvent(String loginType) {
            // Stores the argument as the login type; this binder exposes no getter for it.
            PageStackManager.getInstance().setLoginType(loginType);
        }

        @Override
        public void setWwCorpId(String corpId) {
            PageStackManager.getInstance().setWwCorpId(corpId);
        }

        @Override
        public void removePage(String pageKey) {
            // Stores the argument as the session secret; no getter in this binder returns it, and
            // getSessionId reads the device id instead.
            PageStackManager.getInstance().setSessionSecret(pageKey);
        }

        @Override
        public void setNetworkAvailable(boolean offlineMode) {
            // The flag goes to setOfflineMode as given.
            PageStackManager.getInstance().setOfflineMode(offlineMode);
        }

        @Override
        public boolean hasTask(String appCode) {
            return PageStackManager.getInstance().hasTask(appCode);
        }

        @Override
        public void unbindApp(String appId) {
            // Stores the app id as the launch parameters.
            PageStackManager.getInstance().setLaunchParams(appId);

        }

        @Override
        public boolean addOrUpdateTask(String appCode, String title, String route) {
            return PageStackManager.getInstance().addOrUpdateTask(appCode, title, route);
        }

        @Override
        public boolean openSubAppPath(String appCode, String path) {
            return PageStackManager.getInstance().openSubAppPath(appCode, path);
        }

        @Override
        public boolean hasPage(String path) {
            // Calls launchPage, so the boolean returned is launchPage's result.
            return PageStackManager.getInstance().launchPage(path);
        }

        @Override
        public void killApp(String path) {
            // Stores the argument as the path.
            PageStackManager.getInstance().setPath(path);
        }

        @Override
        public void putFloat(String key, float value) {
            // Typed puts and gets go straight to PrefsManager under the caller's key, and the
            // getters pass their default values through unchanged.
            PrefsManager.getInstance().putFloat(key, value);
        }

        @Override
        public String getBundleName() {
            // Returns the theme, which deleteSetting writes.
            return PageStackManager.getInstance().getTheme();
        }

        /**
         * Reports the build's debug flag. setLoggedIn writes the logged-in flag, which
         * isLoggedIn reads.
         */
        @Override
        public boolean isReady() {
            return PageStackManager.getInstance().isDebugMode();
        }

        @Override
        public String getProductCode() {
            return PageStackManager.getInstance().getProductCode();
        }

        /**
         * Returns the app info text stored by startPage.
         */
        @Override
        public String getAppInfo() {
            return PageStackManager.getInstance().getAppInfo();
        }

        @Override
        public void savePageParam(String key, String value) {
            // Writes a string preference under the given key through PrefsManager.
            PrefsManager.getInstance().putString(key, value);
        }

        @Override
        public void setCurrentWebCode(String webCode) {
            PageStackManager.getInstance().setCurrentWebCode(webCode);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return PrefsManager.getInstance().getLong(key, defaultValue);
        }

        @Override
        public PageInfo getCurrentPageInfo() {
            return PageStackManager.getInstance().getCurrentPageInfo();
        }

        @Override
        public void setCurrentPageInfo(PageInfo info) {
            PageStackManager.getInstance().setCurrentPageInfo(info);
        }

        @Override
        public String getCurrentApp() {
            // Reads getLanguage, whose setter loadApp calls; startApp writes through setLocale
            // instead.
            return PageStackManager.getInstance().getLanguage();
        }

        @Override
        public void flushCache() {
            // Clears every PrefsManager entry. This method does not touch PageStackManager values.
            PrefsManager.getInstance().clear();
        }

        @Override
        public SubApp getSubApp(String appId) {
            return PageStackManager.getInstance().getSubApp( appId);
        }

        @Override
        public String getSessionId() {
            // Returns the device id, which cancelTask sets.
            return PageStackManager.getInstance().getDeviceId();
        }

        /**
         * Returns the bundle stored by setCurrentBundle.
         */
        @Override
        public String getCurrentBundle() {
            return PageStackManager.getInstance().getCurrentBundle();
        }

        @Override
        public void setCurrentVersion(String version) {
            PageStackManager.getInstance().setCurrentVersion( version);
        }

        @Override
        public void putInt(String key, int value) {
            PrefsManager.getInstance().putInt(key, value);
        }

        @Override
        public void deleteSetting(String theme) {
            // Stores the argument as the theme that getBundleName returns.
            PageStackManager.getInstance().setTheme(theme);
        }

        @Override
        public String getCachePath() {
            // Returns the user name that showToast stores.
            return PageStackManager.getInstance().getUserName();
        }

        @Override
        public void putLong(String key, long value) {
            PrefsManager.getInstance().putLong(key, value);
        }

        @Override
        public void reportError(String key) {
            // Removes the preference under key; that removal is the method's only effect.
            PrefsManager.getInstance().remove(key);
        }

        /**
         * Returns the version stored by setCurrentVersion.
         */
        @Override
        public String getCurrentVersion() {
            return PageStackManager.getInstance().getCurrentVersion();
        }

        @Override
        public void putString(String key, String value) {

        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return PrefsManager.getInstance().getBoolean(key, defaultValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            PrefsManager.getInstance().putBoolean(key, value);
        }

        @Override
        public void setLoggedIn(boolean value) {
            PageStackManager.getInstance().setLoggedIn(value);
        }

        @Override
        public String getTasks() {
            return PageStackManager.getInstance().getTasks();
        }

        @Override
        public SubInfo getSubInfo(String appId) {
            return PageStackManager.getInstance().getSubInfo(appId);
        }

        @Override
        public void startApp(String language) {
            // Stores the argument through setLocale, not the setLanguage used by loadApp.
            PageStackManager.getInstance().setLocale(language);
        }

        @Override
        public boolean openPage(String page, boolean reuse) {
            return PageStackManager.getInstance().openPage(page, reuse);
        }

        @Override
        public float getFloat(String key, float defaultValue) {
            return PrefsManager.getInstance().getFloat(key, defaultValue);
        }

        /**
         * Returns the version code stored by setVersionCode.
         */
        @Override
        public int getVersionCode() {
            return PageStackManager.getInstance().getVersionCode();
        }

        @Override
        public void setVersionCode(int versionCode) {
            PageStackManager.getInstance().setVersionCode(versionCode);
        }

        @Override
        public void cancelTask(String deviceId) {
            // Stores the argument as the device id that getSessionId returns.
            PageStackManager.getInstance().setDeviceId(deviceId);
        }

        @Override
        public String getPendingBundle() {
            return PageStackManager.getInstance().getPendingBundle();
        }

        @Override
        public boolean isRelease() {
            return PageStackManager.getInstance().isRelease();
        }

        @Override
        public boolean isLoggedIn() {
            return PageStackManager.getInstance().isLoggedIn();
        }

        @Override
        public void setTimestamp(long timestamp) {
            PageStackManager.getInstance().setTimestamp(timestamp);
        }

        @Override
        public int getIntSetting(String key, int defaultValue) {
            return PrefsManager.getInstance().getInt(key, defaultValue);
        }

        @Override
        public boolean clearTasks() {
            return PageStackManager.getInstance().clearTasks();
        }

        @Override
        public Bundle getCurRNMsgType() {
            // Reads the Bundle whose setter setCurRNMsgType calls.
            return PageStackManager.getInstance().getCurRNMsgType();
        }

        @Override
        public String getString(String key, String defaultValue) {
            return PrefsManager.getInstance().getString(key, defaultValue);
        }

        @Override
        public String getCacheKey() {
            // Returns the OS version that pausePage stores.
            return PageStackManager.getInstance().getOsVersion();
        }

        @Override
        public void sendEventToRN(String appCode, String params) {
            PageStackManager.getInstance().sendEventToRN(appCode, params);
        }

        @Override
        public void setCurRNMsgType(Bundle data) {
            PageStackManager.getInstance().setCurRNMsgType(data);
        }

        @Override
        public String getTitle() {
            // Returns the region that closePage stores.
            return PageStackManager.getInstance().getRegion();
        }

        @Override
        public String getVersionName() {
            // Reads PageStackManager's app version, which no setter on this binder writes;
            // setCurrentVersion feeds getCurrentVersion instead.
            return PageStackManager.getInstance().getAppVersion();
        }

        /**
         * Returns the channel stored by setChannel.
         */
        @Override
        public String getStatus() {
            return PageStackManager.getInstance().getChannel();
        }

        /**
         * Returns the channel (the home bundle).
         */
        @Override
        public String getChannel() {
            // Calls the same getter as getStatus, so both return the value whose setter setChannel
            // calls.
            return PageStackManager.getInstance().getChannel();
        }

        @Override
        public long getLastUpdateTime() {
            return PageStackManager.getInstance().getLastUpdateTime();
        }

        @Override
        public String getWwAgentId() {
            // Read-only through this binder: no method here writes the agent id, and the same
            // holds for getDefaultEnv.
            return PageStackManager.getInstance().getWwAgentId();
        }

        /**
         * Returns the corp id, or the value stored by setWwCorpId.
         */
        @Override
        public String getWwCorpId() {
            return PageStackManager.getInstance().getWwCorpId();
        }

        /**
         * Returns the path stored by setPendingPath.
         */
        @Override
        public String getPendingPath() {
            return PageStackManager.getInstance().getPendingPath();
        }

        /**
         * Returns the schema. The web code stored by setCurrentWebCode is read by getCurrentWebCode.
         */
        @Override
        public String getWwSchema() {
            return PageStackManager.getInstance().getWwSchema();
        }

        /**
         * Returns the web code stored by setCurrentWebCode.
         */
        @Override
        public String getCurrentWebCode() {
            return PageStackManager.getInstance().getCurrentWebCode();
        }

        @Override
        public String getDefaultEnv() {
            return PageStackManager.getInstance().getDefaultEnv();
        }

        @Override
        public String getEnvironment() {
            return PageStackManager.getInstance().getEnvironment();
        }

        @Override
        public String getModel() {
            // Returns the model whose setter setModel calls.
            return PageStackManager.getInstance().getModel();
        }
    }
}
