/*
 * Routes page-stack, bundle, session and settings calls either to a remote IRNTaskAPI or to local
 * singletons. Each instance method except initWith reads the static remoteService first. When it
 * is set, the call goes to the remote side. When it is null, or the remote call throws
 * RemoteException, the same arguments go to PageStackManager, or to PrefsManager for the key-value
 * settings. All state is static: the remote handle, the lazily created instance and one pending
 * readiness callback. setRemoteService switches routing from local to remote and also fires the
 * stored callback.
 */
package cn.ralnotra.boss.universal.services;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import app.toolkit.PrefsManager;

// 远程服务可用时调用远程接口，否则或调用失败时回退到本地实现
public class ServiceManager {

    /**
     * Shared by every instance, and null means every call takes the local path. Being private, it
     * changes only through setRemoteService. Each method reads it again on every call, so
     * replacing or clearing it changes routing from the next call onward.
     */
    private static IRNTaskAPI remoteService;
    /**
     * Created on the first getInstance call. Routing depends only on static fields, so the
     * instance itself carries no state.
     */
    private static ServiceManager instance;
    /**
     * Holds at most one listener, and a later setVisibilityListener call that reaches the else
     * branch replaces it. Nothing clears it after it fires, so every later setRemoteService call
     * with a non-null service notifies it again.
     */
    private static VisibilityListener readyCallback;

    // 获取单例实例
    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    // 远程服务已连接时立即回调，否则保存回调，待服务设置后通知
    public static void setVisibilityListener(VisibilityListener listener) {
        if (remoteService != null && listener != null) {
            listener.onVisibilityChanged(true);
        } else {
            readyCallback = listener;
        }
    }

    // 设置远程服务接口实例并触发回调
    public static void setRemoteService(IRNTaskAPI service) {
        remoteService = service;
        if (service != null && readyCallback != null) {
            readyCallback.onVisibilityChanged(true);
        }
    }

    /**
     * Returns the remote login state when connected, otherwise PageStackManager's. Like every
     * remote call in this class, only RemoteException triggers the local fallback; any other
     * exception thrown by the remote call reaches the caller.
     */
    public boolean isLoggedIn() {
        if (remoteService != null) {
            try {
                return remoteService.isLoggedIn();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().isLoggedIn();
            }
        } else {
            return PageStackManager.getInstance().isLoggedIn();
        }
    }

    /**
     * Same routing as isLoggedIn. The boolean comes from whichever side answered, and the caller
     * cannot tell which.
     */
    public boolean isRelease() {
        if (remoteService != null) {
            try {
                return remoteService.isRelease();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().isRelease();
            }
        } else {
            return PageStackManager.getInstance().isRelease();
        }
    }

    /**
     * Returns nothing, so a caller cannot tell which side handled the event. A successful remote
     * send does not also reach PageStackManager; the local side sees the event only when the
     * remote is absent or throws.
     */
    public void sendEventToRN(String key, String value) {
        if (remoteService != null) {
            try {
                remoteService.sendEventToRN(key, value);
            } catch (RemoteException e) {
                PageStackManager.getInstance().sendEventToRN(key, value);
            }
        } else {
            PageStackManager.getInstance().sendEventToRN(key, value);
        }
    }

    /**
     * Logs under tag "dev" before each remote attempt and logs the exception text before the local
     * retry; the local-only path logs nothing. Returns the boolean from whichever side ran.
     */
    public boolean openSubAppPath(String menuName, String routeName) {
        if (remoteService != null) {
            try {
                Log.e("dev", "uuuu11");
                return remoteService.openSubAppPath(menuName, routeName);
            } catch (RemoteException e) {
                Log.e("dev"," ccc "+e.toString());
                return PageStackManager.getInstance().openSubAppPath(menuName, routeName);
            }
        } else {
            return PageStackManager.getInstance().openSubAppPath(menuName, routeName);
        }
    }

    /**
     * Takes no arguments and returns nothing. A successful remote call leaves the local page stack
     * untouched.
     */
    public void backToHome() {
        if (remoteService != null) {
            try {
                remoteService.backToHome();
            } catch (RemoteException e) {
                PageStackManager.getInstance().backToHome();
            }
        } else {
            PageStackManager.getInstance().backToHome();
        }
    }

    /**
     * The subappInfo string is passed on unparsed; interpreting it is left entirely to the side
     * that receives it.
     */
    public void parseSubApps(String subappInfo) {
        if (remoteService != null) {
            try {
                remoteService.parseSubApps(subappInfo);
            } catch (RemoteException e) {
                PageStackManager.getInstance().parseSubApps(subappInfo);
            }
        } else {
            PageStackManager.getInstance().parseSubApps(subappInfo);
        }
    }

    /**
     * The same recentName and PageInfo pair goes to either side. addPageInfo takes the same
     * argument shape.
     */
    public void removeRecentPage(String recentName, PageInfo pageInfo) {
        if (remoteService != null) {
            try {
                remoteService.removeRecentPage(recentName, pageInfo);
            } catch (RemoteException e) {
                PageStackManager.getInstance().removeRecentPage(recentName, pageInfo);
            }
        } else {
            PageStackManager.getInstance().removeRecentPage(recentName, pageInfo);
        }
    }

    /**
     * Returns the boolean from the remote removeTask, or from the local one when the remote is
     * absent or throws.
     */
    public boolean removeTask(String bundleName, String webCode) {
        if (remoteService != null) {
            try {
                return remoteService.removeTask(bundleName, webCode);
            } catch (RemoteException e) {
                return PageStackManager.getInstance().removeTask(bundleName, webCode);
            }
        } else {
            return PageStackManager.getInstance().removeTask(bundleName, webCode);
        }
    }

    /**
     * Sends menuName to the remote startPage or to the local setAppInfo. This method removes
     * nothing itself; the effect depends entirely on those two targets.
     */
    public void removeItem(String menuName) {
        if (remoteService != null) {
            try {
                remoteService.startPage(menuName);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setAppInfo(menuName);
            }
        } else {
            PageStackManager.getInstance().setAppInfo(menuName);
        }
    }

    /**
     * Sends routeName to the remote cancelTask or to the local setDeviceId.
     */
    public void setCategory(String routeName) {
        if (remoteService != null) {
            try {
                remoteService.cancelTask(routeName);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setDeviceId(routeName);
            }
        } else {
            PageStackManager.getInstance().setDeviceId(routeName);
        }
    }

    /**
     * Sends appName to the remote installApp or to the local setEnvironment.
     */
    public void addTag(String appName) {
        if (remoteService != null) {
            try {
                remoteService.installApp(appName);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setEnvironment(appName);
            }
        } else {
            PageStackManager.getInstance().setEnvironment(appName);
        }
    }

    /**
     * The long value reaches setTimestamp on either side unchanged; no unit conversion or range
     * check happens here.
     */
    public void setTimeout(long timestampSeconds) {
        if (remoteService != null) {
            try {
                remoteService.setTimestamp(timestampSeconds);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setTimestamp(timestampSeconds);
            }
        } else {
            PageStackManager.getInstance().setTimestamp(timestampSeconds);
        }
    }

    public void setChannel(String bundleId) {
        if (remoteService != null) {
            try {
                remoteService.setChannel(bundleId);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setChannel(bundleId);
            }
        } else {
            PageStackManager.getInstance().setChannel(bundleId);
        }
    }

    /**
     * Unlike every other instance method, this never consults remoteService. The context always
     * goes to PageStackManager, so the local fallback has it whether or not a remote service is
     * connected when this runs.
     */
    public void initWith(Context context) {
        PageStackManager.getInstance().setContext(context);
    }

    public void setCurrentBundle(String bundleName) {
        if (remoteService != null) {
            // Tag without a suffix marks the remote attempt, suffix 2 the retry after
            // RemoteException, and suffix 1 the local-only path. This lets logs show which route
            // each call took.
            Log.e("dev setCurBundle","bundleName:"+bundleName);
            try {
                remoteService.setCurrentBundle(bundleName);
            } catch (RemoteException e) {
                Log.e("dev setCurBundle2","bundleName:"+bundleName+"  "+e.toString());
                PageStackManager.getInstance().setCurrentBundle(bundleName);
            }
        } else {
            Log.e("dev setCurBundle1","bundleName:"+bundleName);
            PageStackManager.getInstance().setCurrentBundle(bundleName);
        }
    }

    public void setCurrentVersion(String version) {
        if (remoteService != null) {
            try {
                remoteService.setCurrentVersion(version);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setCurrentVersion(version);
            }
        } else {
            PageStackManager.getInstance().setCurrentVersion(version);
        }
    }

    /**
     * The Bundle is handed over as is; it is not copied or inspected here.
     */
    public void setCurRNMsgType(Bundle extras) {
        if (remoteService != null) {
            try {
                remoteService.setCurRNMsgType(extras);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setCurRNMsgType(extras);
            }
        } else {
            PageStackManager.getInstance().setCurRNMsgType(extras);
        }
    }

    public void setCurrentWebCode(String webCode) {
        if (remoteService != null) {
            // Same tag scheme as setCurrentBundle: plain for the remote attempt, 2 for the
            // fallback and 1 for local-only. The fallback line logs the webCode but not the
            // exception.
            Log.e("dev setCurWebCode","webCode:"+webCode);
            try {
                remoteService.setCurrentWebCode(webCode);
            } catch (RemoteException e) {
                Log.e("dev setCurWebCode2","webCode:"+webCode);
                PageStackManager.getInstance().setCurrentWebCode(webCode);
            }
        } else {
            Log.e("dev setCurWebCode1","webCode:"+webCode);
            PageStackManager.getInstance().setCurrentWebCode(webCode);
        }
    }

    /**
     * The remote side receives the flag through setAutoRefresh, the local side through
     * setLogEnabled.
     */
    public void setDebugEnabled(boolean enabled) {
        if (remoteService != null) {
            try {
                remoteService.setAutoRefresh(enabled);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setLogEnabled(enabled);
            }
        } else {
            PageStackManager.getInstance().setLogEnabled(enabled);
        }
    }

    /**
     * Sends language to the remote closePage or to the local setRegion.
     */
    public void setLanguage(String language) {
        if (remoteService != null) {
            try {
                remoteService.closePage(language);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setRegion(language);
            }
        } else {
            PageStackManager.getInstance().setRegion(language);
        }
    }

    public void setWwCorpId(String corpId) {
        if (remoteService != null) {
            try {
                remoteService.setWwCorpId(corpId);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setWwCorpId(corpId);
            }
        } else {
            PageStackManager.getInstance().setWwCorpId(corpId);
        }
    }

    public void setModel(String model) {
        if (remoteService != null) {
            try {
                remoteService.setModel(model);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setModel(model);
            }
        } else {
            PageStackManager.getInstance().setModel(model);
        }
    }

    /**
     * Sends deviceId to the remote pausePage or to the local setOsVersion.
     */
    public void setDeviceId(String deviceId) {
        if (remoteService != null) {
            try {
                remoteService.pausePage(deviceId);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setOsVersion(deviceId);
            }
        } else {
            PageStackManager.getInstance().setOsVersion(deviceId);
        }
    }

    /**
     * The same boolean goes unchanged to the remote setNetworkAvailable or to the local
     * setOfflineMode; this method does not invert it.
     */
    public void setNetworkEnabled(boolean disabled) {
        if (remoteService != null) {
            try {
                remoteService.setNetworkAvailable(disabled);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setOfflineMode(disabled);
            }
        } else {
            PageStackManager.getInstance().setOfflineMode(disabled);
        }
    }

    /**
     * Forwards all three strings unchanged and returns the boolean from whichever side handled
     * them.
     */
    public boolean addOrUpdateTask(String bundleName, String routePath, String menuElement) {
        if (remoteService != null) {
            try {
                return remoteService.addOrUpdateTask(bundleName, routePath, menuElement);
            } catch (RemoteException e) {
                return PageStackManager.getInstance().addOrUpdateTask(bundleName, routePath, menuElement);
            }
        } else {
            return PageStackManager.getInstance().addOrUpdateTask(bundleName, routePath, menuElement);
        }
    }

    public void setPendingBundle(String pendingBundle) {
        if (remoteService != null) {
            try {
                remoteService.setPendingBundle(pendingBundle);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setPendingBundle(pendingBundle);
            }
        } else {
            PageStackManager.getInstance().setPendingBundle(pendingBundle);
        }
    }

    public void addPageInfo(String recentName, PageInfo pageInfo) {
        if (remoteService != null) {
            try {
                remoteService.addPageInfo(recentName, pageInfo);
            } catch (RemoteException e) {
                PageStackManager.getInstance().addPageInfo(recentName, pageInfo);
            }
        } else {
            PageStackManager.getInstance().addPageInfo(recentName, pageInfo);
        }
    }

    public void setPendingPath(String pendingPath) {
        if (remoteService != null) {
            try {
                remoteService.setPendingPath(pendingPath);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setPendingPath(pendingPath);
            }
        } else {
            PageStackManager.getInstance().setPendingPath(pendingPath);
        }
    }

    /**
     * Returns the boolean from the remote clearTasks, or from the local one on absence or failure.
     */
    public boolean clearTasks() {
        if (remoteService != null) {
            try {
                return remoteService.clearTasks();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().clearTasks();
            }
        } else {
            return PageStackManager.getInstance().clearTasks();
        }
    }

    public void setLoggedIn(boolean enabled) {
        if (remoteService != null) {
            try {
                remoteService.setLoggedIn(enabled);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setLoggedIn(enabled);
            }
        } else {
            PageStackManager.getInstance().setLoggedIn(enabled);
        }
    }

    public String getCurrentVersion() {
        if (remoteService != null) {
            try {
                return remoteService.getCurrentVersion();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getCurrentVersion();
            }
        } else {
            return PageStackManager.getInstance().getCurrentVersion();
        }
    }

    /**
     * Calls the remote getVersionName or the local getAppVersion. These are the same two calls
     * getVersionName makes, so both methods return the same value for the same state.
     */
    public String getAppName() {
        if (remoteService != null) {
            try {
                return remoteService.getVersionName();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getAppVersion();
            }
        } else {
            return PageStackManager.getInstance().getAppVersion();
        }
    }

    public String getProductCode() {
        if (remoteService != null) {
            try {
                return remoteService.getProductCode();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getProductCode();
            }
        } else {
            return PageStackManager.getInstance().getProductCode();
        }
    }

    public void setCurrentPageInfo(PageInfo pageInfo) {
        if (remoteService != null) {
            try {
                remoteService.setCurrentPageInfo(pageInfo);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setCurrentPageInfo(pageInfo);
            }
        } else {
            PageStackManager.getInstance().setCurrentPageInfo(pageInfo);
        }
    }

    public long getLastUpdateTime() {
        if (remoteService != null) {
            try {
                return remoteService.getLastUpdateTime();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getLastUpdateTime();
            }
        } else {
            return PageStackManager.getInstance().getLastUpdateTime();
        }
    }

    /**
     * Sends menuName to the remote loadApp or to the local setLanguage.
     */
    public void clearCache(String menuName) {
        if (remoteService != null) {
            try {
                remoteService.loadApp(menuName);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setLanguage(menuName);
            }
        } else {
            PageStackManager.getInstance().setLanguage(menuName);
        }
    }

    public String getCurrentBundle() {
        if (remoteService != null) {
            try {
                return remoteService.getCurrentBundle();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getCurrentBundle();
            }
        } else {
            return PageStackManager.getInstance().getCurrentBundle();
        }
    }

    /**
     * Sends downloadPath to the remote deleteSetting or to the local setTheme.
     */
    public void setDownloadPath(String downloadPath) {
        if (remoteService != null) {
            try {
                remoteService.deleteSetting(downloadPath);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setTheme(downloadPath);
            }
        } else {
            PageStackManager.getInstance().setTheme(downloadPath);
        }
    }

    public String getModel() {
        if (remoteService != null) {
            try {
                return remoteService.getModel();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getModel();
            }
        } else {
            return PageStackManager.getInstance().getModel();
        }
    }

    public void setVersionCode(int versionCode) {
        if (remoteService != null) {
            try {
                remoteService.setVersionCode(versionCode);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setVersionCode(versionCode);
            }
        } else {
            PageStackManager.getInstance().setVersionCode(versionCode);
        }
    }

    public Bundle getCurRNMsgType() {
        if (remoteService != null) {
            try {
                return remoteService.getCurRNMsgType();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getCurRNMsgType();
            }
        } else {
            return PageStackManager.getInstance().getCurRNMsgType();
        }
    }

    /**
     * Sends menuName to the remote removePage or to the local setSessionSecret.
     */
    public void removeSetting(String menuName) {
        if (remoteService != null) {
            try {
                remoteService.removePage(menuName);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setSessionSecret(menuName);
            }
        } else {
            PageStackManager.getInstance().setSessionSecret(menuName);
        }
    }

    public String getCurrentWebCode() {
        if (remoteService != null) {
            try {
                return remoteService.getCurrentWebCode();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getCurrentWebCode();
            }
        } else {
            return PageStackManager.getInstance().getCurrentWebCode();
        }
    }

    public String getChannel() {
        if (remoteService != null) {
            try {
                return remoteService.getChannel();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getChannel();
            }
        } else {
            return PageStackManager.getInstance().getChannel();
        }
    }

    /**
     * Sends countryCode to the remote killApp or to the local setPath.
     */
    public void setCountry(String countryCode) {
        if (remoteService != null) {
            try {
                remoteService.killApp(countryCode);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setPath(countryCode);
            }
        } else {
            PageStackManager.getInstance().setPath(countryCode);
        }
    }

    public String getDefaultEnv() {
        if (remoteService != null) {
            try {
                return remoteService.getDefaultEnv();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getDefaultEnv();
            }
        } else {
            return PageStackManager.getInstance().getDefaultEnv();
        }
    }

    /**
     * Sends platform to the remote dispatchEvent or to the local setLoginType.
     */
    public void setPlatform(String platform) {
        if (remoteService != null) {
            try {
                remoteService.dispatchEvent(platform);
            } catch (RemoteException e) {
                PageStackManager.getInstance().setLoginType(platform);
            }
        } else {
            PageStackManager.getInstance().setLoginType(platform);
        }
    }

    public String getPendingBundle() {
        if (remoteService != null) {
            try {
                return remoteService.getPendingBundle();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getPendingBundle();
            }
        } else {
            return PageStackManager.getInstance().getPendingBundle();
        }
    }

    /**
     * The settings reads and writes fall back to PrefsManager rather than PageStackManager.
     * defaultValue is passed to both sides, so the choice of default is made there, not here.
     */
    public boolean getBooleanSetting(String menuName, boolean defaultValue) {
        if (remoteService != null) {
            try {
                return remoteService.getBoolean(menuName, defaultValue);
            } catch (RemoteException e) {
                return PrefsManager.getInstance().getBoolean(menuName, defaultValue);
            }
        } else {
            return PrefsManager.getInstance().getBoolean(menuName, defaultValue);
        }
    }

    public String getPendingPath() {
        if (remoteService != null) {
            try {
                return remoteService.getPendingPath();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getPendingPath();
            }
        } else {
            return PageStackManager.getInstance().getPendingPath();
        }
    }

    /**
     * Same routing as getBooleanSetting. For example, getStringSetting(k, d) returns the remote
     * getString(k, d) when connected, otherwise PrefsManager's getString(k, d).
     */
    public String getStringSetting(String key, String defaultValue) {
        if (remoteService != null) {
            try {
                return remoteService.getString(key, defaultValue);
            } catch (RemoteException e) {
                return PrefsManager.getInstance().getString(key, defaultValue);
            }
        } else {
            return PrefsManager.getInstance().getString(key, defaultValue);
        }
    }

    /**
     * Returns the SubApp from whichever side answered. A null result is passed straight to the
     * caller without checking.
     */
    public SubApp getSubApp(String bundleName) {
        if (remoteService != null) {
            try {
                return remoteService.getSubApp(bundleName);
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getSubApp(bundleName);
            }
        } else {
            return PageStackManager.getInstance().getSubApp(bundleName);
        }
    }

    /**
     * Local writes use putBoolean, while the local read above uses getBoolean.
     */
    public void putBooleanSetting(String key, boolean value) {
        if (remoteService != null) {
            try {
                // The remote side stores the value through its own putBoolean.
                remoteService.putBoolean(key, value);
            } catch (RemoteException e) {
                PrefsManager.getInstance().putBoolean(key, value);
            }
        } else {
            PrefsManager.getInstance().putBoolean(key, value);
        }
    }

    public SubInfo getSubInfo(String bundleName) {
        if (remoteService != null) {
            try {
                return remoteService.getSubInfo(bundleName);
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getSubInfo(bundleName);
            }
        } else {
            return PageStackManager.getInstance().getSubInfo(bundleName);
        }
    }

    /**
     * Local writes use putString, while the local read uses getString.
     */
    public void putStringSetting(String key, String value) {
        if (remoteService != null) {
            try {
                // The remote side receives the pair through savePageParam.
                remoteService.savePageParam(key, value);
            } catch (RemoteException e) {
                PrefsManager.getInstance().putString(key, value);
            }
        } else {
            PrefsManager.getInstance().putString(key, value);
        }
    }

    public String getTasks() {
        if (remoteService != null) {
            try {
                return remoteService.getTasks();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getTasks();
            }
        } else {
            return PageStackManager.getInstance().getTasks();
        }
    }

    /**
     * The local path removes the entry through PrefsManager.remove, not through PageStackManager.
     */
    public void removeBundle(String bundleName) {
        if (remoteService != null) {
            try {
                // The remote side receives the name through reportError.
                remoteService.reportError(bundleName);
            } catch (RemoteException e) {
                PrefsManager.getInstance().remove(bundleName);
            }
        } else {
            PrefsManager.getInstance().remove(bundleName);
        }
    }

    public PageInfo getCurrentPageInfo() {
        if (remoteService != null) {
            try {
                return remoteService.getCurrentPageInfo();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getCurrentPageInfo();
            }
        } else {
            return PageStackManager.getInstance().getCurrentPageInfo();
        }
    }

    /**
     * Returns the remote's answer when the call succeeds. After a RemoteException it returns the
     * local openPage result instead, so callers cannot tell which side answered.
     */
    public boolean openPage(String key, boolean value) {
        if (remoteService != null) {
            // Logged before the try, so it appears on every remote attempt, including those that
            // then fall back.
            Log.e("dev","uuuu1");
            try {
                return remoteService.openPage(key, value);
            } catch (RemoteException e) {
                Log.e("dev"," ccc1 "+e.toString());
                return PageStackManager.getInstance().openPage(key, value);

            }
        } else {
            return PageStackManager.getInstance().openPage(key, value);

        }
    }

    public int getVersionCode() {
        if (remoteService != null) {
            try {
                return remoteService.getVersionCode();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getVersionCode();
            }
        } else {
            return PageStackManager.getInstance().getVersionCode();
        }
    }

    public String getAppInfo() {
        if (remoteService != null) {
            try {
                return remoteService.getAppInfo();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getAppInfo();
            }
        } else {
            return PageStackManager.getInstance().getAppInfo();
        }
    }

    public String getVersionName() {
        if (remoteService != null) {
            try {
                return remoteService.getVersionName();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getAppVersion();
            }
        } else {
            return PageStackManager.getInstance().getAppVersion();
        }
    }

    public String getWwAgentId() {
        if (remoteService != null) {
            try {
                return remoteService.getWwAgentId();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getWwAgentId();
            }
        } else {
            return PageStackManager.getInstance().getWwAgentId();
        }
    }

    public String getWwCorpId() {
        if (remoteService != null) {
            try {
                return remoteService.getWwCorpId();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getWwCorpId();
            }
        } else {
            return PageStackManager.getInstance().getWwCorpId();
        }
    }

    public String getWwSchema() {
        if (remoteService != null) {
            try {
                return remoteService.getWwSchema();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().getWwSchema();
            }
        } else {
            return PageStackManager.getInstance().getWwSchema();
        }
    }

    /**
     * Reads the remote isReady or the local isDebugMode.
     */
    public boolean isDebugEnabled() {
        if (remoteService != null) {
            try {
                return remoteService.isReady();
            } catch (RemoteException e) {
                return PageStackManager.getInstance().isDebugMode();
            }
        } else {
            return PageStackManager.getInstance().isDebugMode();
        }
    }

    /**
     * Forwards appCode and returns the answer from whichever side ran.
     */
    public boolean hasTask(String appCode) {
        if (remoteService != null) {
            try {
                return remoteService.hasTask(appCode);
            } catch (RemoteException e) {
                return PageStackManager.getInstance().hasTask(appCode);
            }
        } else {
            return PageStackManager.getInstance().hasTask(appCode);
        }
    }
}
