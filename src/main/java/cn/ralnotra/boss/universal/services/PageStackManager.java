/*
 * A lazily created singleton that assigns sub-app pages to a fixed set of numbered slot activities
 * (RNPage1 to RNPage5) and launches them, while passing most getters and setters through to
 * AppConfig, UserSession and SubAppManager. Slot state lives in two structures that must agree:
 * pageInfos maps an app code to its PageInfo and slot, and recentPages lists the occupied slot
 * names in the order they were added. openPage parses the launch JSON and resolves an app code. It
 * then drops slots whose ":pagetask" process is gone, and it either reuses the app's slot, takes
 * the lowest free slot or evicts the page chosen by findFallbackAppCode. Finally it starts the
 * slot's activity with flags that match that choice. openPage only removes records; new slots are
 * recorded through addPageInfo and freed through removeRecentPage. parseSubApps fills a separate
 * cache of sub-app descriptors that getSubApp and getAllSubApps read.
 */
package cn.ralnotra.boss.universal.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.ralnotra.boss.universal.common.downloader.SubApps;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.rn.RNActivity;
import cn.ralnotra.boss.universal.rn.RNPage1;
import cn.ralnotra.boss.universal.rn.RNPage2;
import cn.ralnotra.boss.universal.rn.RNPage3;
import cn.ralnotra.boss.universal.rn.RNPage4;
import cn.ralnotra.boss.universal.rn.RNPage5;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import subapp.SubAppManager;
import rnbundle.LaunchParams;
import session.UserSession;
import app.toolkit.AppLog;

public class PageStackManager {

    /**
     * Created on first getInstance call; every field below is shared by all callers for the life
     * of the process.
     */
    private static PageStackManager instance;
    /**
     * Raw string stored by setLaunchParams and returned unchanged by getLaunchParams.
     */
    private String launchParams;
    /**
     * Used to start every activity and to query ActivityManager; openPage, openSubAppPath and
     * getRunningTaskIds dereference it, so setContext must run before them.
     */
    private Context context;
    public boolean ready = false;

    /**
     * Keyed by app code (PageInfo.appCode). Each value's slot is the slot that app occupies.
     */
    private Map pageInfos = Collections.synchronizedMap(new HashMap());
    /**
     * Sub-app descriptors keyed by app or web code, filled only by parseSubApps.
     */
    private Map subApps = Collections.synchronizedMap(new HashMap());

    /**
     * Set by setCurrentPageInfo; openPage returns early when the requested app code equals its
     * appCode, and openSubAppPath reads its pageKey, so it must be set before that call.
     */
    private PageInfo topPage;
    private Bundle curRNMsgType;
    /**
     * Slot names are handed out from "1" to this value, and reaching this many recorded slots
     * forces an eviction in openPage.
     */
    private int maxTasks = 4;

    /**
     * Occupied slot names in insertion order; index 0 is the oldest and is findFallbackAppCode's
     * default eviction choice.
     */
    private List recentPages = Collections.synchronizedList(new ArrayList());

    /**
     * Receives sendEventToRN events and is used by backToHome when no context is set.
     */
    private RNActivity activity;

    public int currentTaskIndex = -1;
    public int lastTaskIndex = -1;

    /**
     * Returns the same instance on every call after the first.
     */
    public static PageStackManager getInstance() {
        if (instance == null) {
            instance = new PageStackManager();
        }

        return instance;
    }

    // Drops the page info whose recent name (page slot) matches.
    private void removeByRecentName(String recentName) {
        // Stays empty when no entry holds the slot, in which case nothing is removed.
        String appCode = "";
        Iterator iterator = pageInfos.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            PageInfo processInfo = (PageInfo) pageInfos.get(key);
            // Stops at the first match, so if two entries held the same slot only the first one
            // found is dropped.
            if (processInfo != null && processInfo.slot.equals(recentName)) {
                appCode = key;
                break;
            }
        }
        if (!TextUtils.isEmpty(appCode)) {
            Log.e("morgan", "processInfo.remove" + appCode);
            pageInfos.remove(appCode);
        }
    }

    /**
     * Returns the lowest number from 1 to maxTasks not in recentPages, or -1 if all are taken; for
     * example, with ["1","3"] it returns 2, and with all four present it returns -1.
     */
    private int nextFreeRecentName() {

        // Works on a copy so that the contains checks see one snapshot of the synchronized list.
        List recentPageList = new ArrayList();
        recentPageList.addAll(recentPages);
        for (int i = 1; i <= maxTasks; i++) {
            if (!recentPageList.contains(String.valueOf(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Picks the app code whose page should be evicted to free a slot, and returns that page's
     * appCode.
     */
    private String findFallbackAppCode() {
        // "0" marks that no candidate has been found yet; real slot names start at "1".
        String fallbackSlot = "0";

        String fallbackApCode = "";

        // Iterates over a copied key set while reading values from the live map, so entries
        // removed meanwhile come back null and are skipped.
        HashMap pageInfoList = new HashMap();
        // The same page infos re-keyed by slot name, for the slot-based fallbacks below.
        HashMap<String, PageInfo> newlist = new HashMap<String, PageInfo>();
        pageInfoList.putAll(pageInfos);

        int tempAppIndex = 0;
        String firstSlot = "0";
        for (Object validCodes : pageInfoList.keySet()) {
            PageInfo processInfo = (PageInfo) this.pageInfos.get(validCodes);

            if (processInfo != null) {
                // First choice: a page whose app has no task record any more and that still holds a
                // slot. The one with the smallest recentPages index wins.
                if (!hasTask(processInfo.appCode)) {
                    int fallbackIndex = recentPages.indexOf(processInfo.slot);

                    if (fallbackIndex > -1) {
                        // The first candidate is always accepted, because fallbackSlot is still
                        // "0"; after that, a lower recentPages index wins. For example, page A in
                        // slot "2" at index 1 is taken first, then page B in slot "4" at index 0
                        // replaces it because 1 > 0.
                        if (fallbackSlot.equals("0") || tempAppIndex > fallbackIndex) {
                            fallbackSlot = processInfo.slot;
                            tempAppIndex = fallbackIndex;
                            fallbackApCode = processInfo.appCode;
                        }

                    }
                }

                newlist.put(processInfo.slot, processInfo);

                // Takes the slot of whichever entry the hash map iterates first, so this last
                // fallback follows no ordering.
                if (firstSlot.equals("0")) {
                    firstSlot = processInfo.slot;
                }
            }
        }

        if (!fallbackSlot.equals("0")) {
            return fallbackApCode;
        }

        // Second choice: the page in the oldest recorded slot. recentPages.get(0) throws
        // IndexOutOfBoundsException when the list is empty.
        PageInfo pageInfo = newlist.get(recentPages.get(0));
        if (pageInfo != null) {
            return pageInfo.appCode;
        }

        pageInfo = newlist.get(firstSlot);
        if (pageInfo != null) {
            return pageInfo.appCode;
        }

        // Returned when no lookup finds a page; openPage then treats "1" as an ordinary app code
        // when removing.
        return "1";
    }

    public String getTasks() {
        return SubAppManager.getInstance().getTasks();
    }

    /**
     * Returns false only when params has no bundleName, and true otherwise, including when the app
     * is already on top and nothing is started. fromHome is passed to the activity as an extra.
     */
    public boolean openPage(String params, boolean fromHome) {

        // Gson yields null for null or empty JSON, which leads to the false return below.
        LaunchParams paramsObject = new Gson().fromJson(params, LaunchParams.class);

        boolean needFinish = false;
        if (paramsObject == null || paramsObject.bundleName == null) {
            return false;
        }
        String appCode = "";
        boolean ainTask = false;

        JSONObject paramsData = null;
        try {
            // options must parse as a JSON object; a parse failure throws a RuntimeException
            // instead of returning false.
            paramsData = new JSONObject(paramsObject.options);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // For web bundles the app code comes from options.menuCode, or else from
        // options.subappCode, and a missing subappCode throws; for any other bundle, the bundle
        // name is the app code.
        if (paramsObject.bundleName.equals("web")) {
            try {
                if (paramsData.has("menuCode")) {
                    appCode = paramsData.getString("menuCode");
                } else {
                    appCode = paramsData.getString("subappCode");
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        } else {
            appCode = paramsObject.bundleName;
        }
        boolean fromTask = false;

        // Optional and false by default; it only changes the flags used when an existing slot or
        // the home page is reused.
        if (paramsData.has("fromTask")) {
            try {
                fromTask = paramsData.getBoolean("fromTask");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        //获取当前运行中的进程
        ArrayList runningIds = getRunningTaskIds();
        Log.e("morgan", "test process" + runningIds.size() + "  " + recentPages.size() + "  pageInfoList:" + pageInfos.size());
        // A count mismatch means some slot processes have died. Slots with no running process are
        // freed: their page infos and their names in recentPages are dropped.
        if (runningIds.size() != recentPages.size()) {
            Iterator iterator = recentPages.iterator();
            while (iterator.hasNext()) {
                String recentName = (String) iterator.next();
                // The iterator's remove drops the slot name from recentPages, and
                // removeByRecentName drops its page info first.
                if (!runningIds.contains(recentName)) {
                    Log.e("morgan", "test process remove name" + recentName);
                    removeByRecentName(recentName);
                    iterator.remove();
                }
            }
        }
        //判断top activity是否是open的
        if (topPage != null && appCode.equals(topPage.appCode)) {
            // The requested app is already on top, so nothing is launched and no slot state
            // changes.
            return true;
        }
        Intent targetIntent = null;

        // Default slot, used when no branch below picks another; this includes the page == -1
        // branch when nothing can be evicted.
        String recentName = "1";
        // The home bundle is matched case-insensitively. It always goes to HomeActivity and counts
        // as in-task, so its intent gets CLEAR_TASK or BROUGHT_TO_FRONT.
        if (paramsObject.bundleName.equalsIgnoreCase(AppConfig.getInstance().getHomeBundleName())) {
            targetIntent = new Intent(context, HomeActivity.class);

            // #首页
            ainTask = true;
        } else {
            Log.e("morgan", "  " + appCode + " " + paramsObject.bundleName + " context ==" + (context == null));

            // The app already holds a slot, so it reuses that slot. Its page info and slot name
            // are removed here and are not re-added by this method.
            if (pageInfos.containsKey(appCode)) {
                ainTask = true;
                PageInfo processInfo = (PageInfo) pageInfos.get(appCode);
                if (processInfo != null) {
                    recentName = processInfo.slot;
                    pageInfos.remove(appCode);
                    recentPages.remove(recentName);
                }
                Log.e("morgan", "already in task" + appCode + " recnetName:" + recentName);
            }

            if (!ainTask) {
                if (recentPages.size() < maxTasks) {
                    // Usually finds a number here; the -1 branch evicts findFallbackAppCode's
                    // choice and reuses its slot.
                    int page = nextFreeRecentName();
                    if (page == -1) {
                        appCode = findFallbackAppCode();
                        Log.e("morgan", "page == -1, remove appcode is :" + appCode);
                        PageInfo processInfo = (PageInfo) pageInfos.remove(appCode);

                        if (processInfo != null) {
                            recentName = processInfo.slot;

                            recentPages.remove(recentName);

                            needFinish = true;
                        }
                    } else {
                        // For example, if slots "1" and "3" are in use, this gives "2" and RNPage2
                        // is launched.
                        recentName = String.valueOf(page);
                    }

                    Log.e("morgan", "recent name is RNPage" + recentName);
                } else {
                    // All slots are recorded, so the fallback page is evicted and its slot reused;
                    // needFinish makes the launch clear that slot's existing task.
                    appCode = findFallbackAppCode();
                    Log.e("morgan", "recent appcode is :" + appCode);
                    PageInfo processInfo = (PageInfo) pageInfos.remove(appCode);
                    if (processInfo != null) {
                        recentName = processInfo.slot;
                        recentPages.remove(recentName);
                    }

                    Log.e("morgan", "fininsh  && recent name is RNPage" + recentName);
                    needFinish = true;
                }
            }

            // Slot names "1" to "5" map one-to-one onto RNPage1 to RNPage5.
            if (recentName.equals("1")) {
                targetIntent = new Intent(context, RNPage1.class);
            } else if (recentName.equals("2")) {
                targetIntent = new Intent(context, RNPage2.class);
            } else if (recentName.equals("3")) {
                targetIntent = new Intent(context, RNPage3.class);
            } else if (recentName.equals("4")) {
                targetIntent = new Intent(context, RNPage4.class);
            } else if (recentName.equals("5")) {
                targetIntent = new Intent(context, RNPage5.class);
            }
        }

        Log.e("morgan", "recent name is FLAG_ACTIVITY_NEW_TASK" + ainTask);

        // Flag choice: an eviction gets NEW_TASK|CLEAR_TASK; a reused slot or home gets
        // NEW_TASK|BROUGHT_TO_FRONT when fromTask is set and NEW_TASK|CLEAR_TASK otherwise; a
        // fresh slot gets NEW_TASK alone. The launche_type extra carries the same choice as a
        // string.
        if (needFinish) {
            // setFlags replaces any flags already on the intent, so exactly one combination is
            // applied.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            targetIntent.putExtra("launche_type", "FLAG_ACTIVITY_CLEAR_TASK");
        } else {
            if (ainTask) {

                if (fromTask) {
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    targetIntent.putExtra("launche_type", "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                } else {
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    targetIntent.putExtra("launche_type", "FLAG_ACTIVITY_CLEAR_TASK");
                }
            } else {
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtra("launche_type", "normal");
            }
        }
        // The original launch JSON is passed through unchanged, so the started activity can parse
        // it again.
        targetIntent.putExtra("params", params);
        targetIntent.putExtra("fromHome", fromHome);
        Log.e("morgan", "pageInfoList.size  tes1" + pageInfos.size() + " fromhome :" + fromHome);

        // Every branch includes FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a non-activity context.
        context.startActivity(targetIntent);
        return true;
    }

    public PageInfo getCurrentPageInfo() {
        return topPage;
    }

    public String getAppInfo() {
        return AppConfig.getInstance().getAppInfo();
    }

    public String getUserName() {
        return AppConfig.getInstance().getUserName();
    }

    public String getDeviceId() {
        return AppConfig.getInstance().getDeviceId();
    }

    public int getVersionCode() {
        return AppConfig.getInstance().getVersionCode();
    }

    public String getChannel() {
        return AppConfig.getInstance().getChannel();
    }

    public String getWwAgentId() {
        return AppConfig.getInstance().getWwAgentId();
    }

    public String getCurrentBundle() {
        return AppConfig.getInstance().getCurrentBundle();
    }

    public String getWwSchema() {
        return AppConfig.getInstance().getWwSchema();
    }

    public boolean isDebugMode() {
        return AppConfig.getInstance().isDebugMode();
    }

    /**
     * findFallbackAppCode uses this to prefer evicting pages whose app has no task record.
     */
    public boolean hasTask(String appCode) {
        return SubAppManager.getInstance().hasTask(appCode);
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    public boolean isRelease() {
        return AppConfig.getInstance().isRelease();
    }

    /**
     * The event is dropped without notice when no activity has been set.
     */
    public void sendEventToRN(String eventName, String data) {
        if (activity != null) {
            activity.sendEvent(eventName, data);
        }

    }

    /**
     * Looks up the entry keyed by topPage.pageKey and starts that entry's slot activity, or
     * HomeActivity when appCode exactly equals the home bundle name, passing path and bundleName
     * as extras. Returns false for empty arguments, for a missing entry, or when the slot name
     * maps to no class.
     */
    public boolean openSubAppPath(final String appCode, final String path) {
        if (TextUtils.isEmpty(appCode) || TextUtils.isEmpty(path)) {
            return false;
        }
        Intent targetIntent = null;

        if (!pageInfos.containsKey(topPage.pageKey)) {
            return false;
        }

        PageInfo processInfo = (PageInfo) pageInfos.get(topPage.pageKey);
        if (processInfo != null) {
            String recentName = processInfo.slot;
            if (appCode.equals(AppConfig.getInstance().getHomeBundleName())) {
                targetIntent = new Intent(context, HomeActivity.class);
            } else if (recentName.equals("1")) {
                targetIntent = new Intent(
                        context, RNPage1.class);
            } else if (recentName.equals("2")) {
                targetIntent = new Intent(
                        context, RNPage2.class);
            } else if (recentName.equals("3")) {
                targetIntent = new Intent(
                        context, RNPage3.class);
            } else if (recentName.equals("4")) {
                targetIntent = new Intent(
                        context, RNPage4.class);
            } else if (recentName.equals("5")) {
                targetIntent = new Intent(
                        context, RNPage5.class);
            }
        }
        if (targetIntent != null) {
            // Only NEW_TASK is set here, so unlike openPage this does not clear or reorder the
            // slot's task.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetIntent.putExtra("path", path);
            targetIntent.putExtra("bundleName", appCode);
            context.startActivity(targetIntent);
        }
        return targetIntent != null;
    }

    /**
     * With a context, HomeActivity is started and brought to the front; otherwise the activity is
     * asked to return home; with neither set, nothing happens.
     */
    public void backToHome() {
        if (context != null) {
            Intent targetIntent = new Intent(context, HomeActivity.class);
            // #首页
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(targetIntent);
        } else {
            if (activity != null) {
                activity.returnToHome();
            }
        }
    }

    /**
     * Expects the path general.android.apps, plus an optional general.android.webapps. Each key
     * becomes the SubApp's name, and web entries are flagged isWeb. A web code equal to an app
     * code overwrites that app entry.
     */
    public void parseSubApps(final String subappInfo) {
        AppLog.logInfoTagged("Casey", "strJson:" + subappInfo);

        // Empty input leaves the existing cache untouched; non-empty input clears it first.
        if (!TextUtils.isEmpty(subappInfo)) {
            subApps.clear();
        } else {
            return;
        }

        try {
            Gson gson = new Gson();
            JSONObject jSubapps = new JSONObject(subappInfo).getJSONObject("general").getJSONObject("android");
            JSONObject apps = jSubapps.getJSONObject("apps");
            Iterator<?> keyIterator = apps.keys();
            while (keyIterator.hasNext()) {
                String appCode = String.valueOf(keyIterator.next());
                SubApp app = gson.fromJson(String.valueOf(apps.getJSONObject(appCode)), SubApp.class);
                app.name = appCode;
                subApps.put(appCode, app);
            }
            JSONObject webapps = jSubapps.optJSONObject("webapps");
            if (webapps != null) {
                Iterator<?> webIterator = webapps.keys();
                while (webIterator.hasNext()) {
                    String webCode = String.valueOf(webIterator.next());
                    SubApp app = gson.fromJson(String.valueOf(webapps.getJSONObject(webCode)), SubApp.class);
                    app.name = webCode;
                    app.isWeb = true;
                    subApps.put(webCode, app);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so a failure partway through leaves the entries parsed so
            // far and no earlier ones.
            e.printStackTrace();
        }
    }

    /**
     * Frees the slot. Without a PageInfo, the page is found by its slot name; with one, it is
     * removed by its app code.
     */
    public void removeRecentPage(String recentName, PageInfo processInfo) {
        // Removes only the first occurrence of the slot name.
        recentPages.remove(recentName);
        if (processInfo == null) {
            Log.e("morgan", "removed recentName:" + recentName);
            removeByRecentName(recentName);
        } else {
            Log.e("morgan", "removed pageinfo.appCode:" + processInfo.appCode);
            pageInfos.remove(processInfo.appCode);
        }

    }

    public boolean removeTask(String appCode, String title) {
        return SubAppManager.getInstance().removeTask(appCode, title);
    }

    public void setAppInfo(String text) {
        AppConfig.getInstance().setAppInfo(text);
    }

    public void setUserName(String username) {
        AppConfig.getInstance().setUserName(username);
    }

    public void setDeviceId(String deviceName) {
        AppConfig.getInstance().setDeviceId(deviceName);
    }

    public void setEnvironment(String string) {
        AppConfig.getInstance().setEnvironment(string);
    }

    public void setTimestamp(long timestamp) {
        AppConfig.getInstance().setTimestamp(timestamp);
    }

    public boolean addOrUpdateTask(String appCode, String title, String route) {
        return SubAppManager.getInstance().addOrUpdateTask(appCode, title, route);
    }

    public void setChannel(String channel) {
        AppConfig.getInstance().setChannel(channel);
    }

    /**
     * Records a page in a slot. One entry per app code: the same app code replaces the map entry, but
     * the slot name is still appended.
     */
    public void addPageInfo(String recentName, PageInfo pageInfo) {
        // No duplicate check is made, so recording the same slot twice leaves two entries in
        // recentPages.
        recentPages.add(recentName);
        pageInfos.put(pageInfo.appCode, pageInfo);
    }

    public void setContext(Context context) {
        Log.e("morganrr", "  " + this + " context ==" + (context == null));

        this.context = context;
    }

    public boolean clearTasks() {
        return SubAppManager.getInstance().clearTasks();
    }

    public void setCurrentBundle(String bundleName) {
        AppConfig.getInstance().setCurrentBundle(bundleName);
    }

    public String getCurrentVersion() {
        return AppConfig.getInstance().getCurrentVersion();
    }

    public void setCurrentVersion(String version) {
        AppConfig.getInstance().setCurrentVersion(version);
    }

    public String getAppVersion() {
        return AppConfig.getInstance().getAppVersion();
    }

    public void setCurRNMsgType(Bundle msgTypes) {
        this.curRNMsgType = msgTypes;
    }

    public String getCurrentWebCode() {
        return AppConfig.getInstance().getCurrentWebCode();
    }

    public void setCurrentWebCode(String webCode) {
        AppConfig.getInstance().setCurrentWebCode(webCode);
    }

    public String getProductCode() {
        return AppConfig.getInstance().getProductCode();
    }

    public void setLaunchParams(String launchParams) {
        this.launchParams = launchParams;
    }

    public long getLastUpdateTime() {
        return AppConfig.getInstance().getLastUpdateTime();
    }

    public void setLogEnabled(boolean isEnabled) {
        AppConfig.getInstance().setLogEnabled(isEnabled);
    }

    public String getRegion() {
        return AppConfig.getInstance().getRegion();
    }

    public void setRegion(String region) {
        AppConfig.getInstance().setRegion(region);
    }

    public String getWwCorpId() {
        return AppConfig.getInstance().getWwCorpId();
    }

    public void setWwCorpId(String corpId) {
        AppConfig.getInstance().setWwCorpId(corpId);
    }

    public String getModel() {
        return AppConfig.getInstance().getModel();
    }

    public void setModel(String model) {
        AppConfig.getInstance().setModel(model);
    }

    public Bundle getCurRNMsgType() {
        return curRNMsgType;
    }

    public void setActivity(RNActivity activity) {
        this.activity = activity;
    }

    public String getOsVersion() {
        return AppConfig.getInstance().getOsVersion();
    }

    public void setOsVersion(String version) {
        AppConfig.getInstance().setOsVersion(version);
    }

    public String getLaunchParams() {
        return launchParams;
    }

    public void setOfflineMode(boolean isEnabled) {
        AppConfig.getInstance().setOfflineMode(isEnabled);
    }

    /**
     * Builds a list of slot digits for running processes of this package whose name contains
     * ":pagetask". openPage compares this list against recentPages.
     */
    public ArrayList getRunningTaskIds() {
        ArrayList taskIds = new ArrayList();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
            if (processInfo.processName.contains(context.getPackageName() + ":pagetask")) {
                Log.e("morgan", "processInfo.processName");
                // Keeps only the last character of the process name, so a name ending in
                // "pagetask3" gives "3"; only single-digit slot names can be matched.
                taskIds.add(processInfo.processName.substring(processInfo.processName.length() - 1, processInfo.processName.length()));
            }
        }
        return taskIds;
    }

    public void setPendingBundle(String pendingBundle) {
        UserSession.getInstance().setPendingBundle(pendingBundle);
    }

    public String getHomeBundleName() {
        return AppConfig.getInstance().getHomeBundleName();
    }

    public void setPendingPath(String pendingPath) {
        UserSession.getInstance().setPendingPath(pendingPath);
    }

    public String getScheme() {
        return AppConfig.getInstance().getScheme();
    }

    public void setLoggedIn(boolean loggedIn) {
        UserSession.getInstance().setLoggedIn(loggedIn);
    }

    /**
     * A null argument throws NullPointerException at the log line, after the field has already
     * been set.
     */
    public void setCurrentPageInfo(PageInfo topPage) {
        this.topPage = topPage;
        Log.e("morgan", "test setTopTaskName :" + this.topPage.pageKey + " " + this.topPage.appCode);

    }

    public String getLanguage() {
        return AppConfig.getInstance().getLanguage();
    }

    public void setLanguage(String language) {
        AppConfig.getInstance().setLanguage(language);
    }

    public String getTheme() {
        return AppConfig.getInstance().getTheme();
    }

    public void setTheme(String theme) {
        AppConfig.getInstance().setTheme(theme);
    }

    public void setVersionCode(int versionCode) {
        AppConfig.getInstance().setVersionCode(versionCode);
    }

    public String getPendingBundle() {
        return UserSession.getInstance().getPendingBundle();
    }

    public String getDefaultEnv() {
        return AppConfig.getInstance().getDefaultEnv();
    }

    public String getEnvironment() {
        return AppConfig.getInstance().getEnvironment();
    }

    public void setLocale(String locale) {
        AppConfig.getInstance().setLocale(locale);
    }

    public String getPendingPath() {
        return UserSession.getInstance().getPendingPath();
    }

    public void setSessionSecret(String secret) {
        AppConfig.getInstance().setSessionSecret(secret);
    }

    public SubApp getSubApp(String code) {
        AppLog.logInfoTagged("Casey", "appInfos:" + subApps.toString());
        // Returns null for codes that parseSubApps did not load.
        if (subApps.containsKey(code)) {
            return (SubApp) subApps.get(code);
        }
        return null;
    }

    public void setScheme(String scheme) {
        AppConfig.getInstance().setScheme(scheme);
    }

    public void setPath(String path) {
        AppConfig.getInstance().setPath(path);
    }

    public SubApps getAllSubApps() {
        SubApps subApps = new SubApps();
        // Copies the current values into a new list whose order follows the hash map, not the
        // input JSON.
        subApps.dataList = new ArrayList(this.subApps.values());
        return subApps;
    }

    public void setLoginType(String loginType) {
        AppConfig.getInstance().setLoginType(loginType);
    }

    public SubInfo getSubInfo(String appCode) {
        return SubAppManager.getInstance().getSubInfo(appCode);
    }

    /**
     * Same as openPage with fromHome set to false.
     */
    public boolean launchPage(String params) {
        return openPage(params, false);
    }
}
