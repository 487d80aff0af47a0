/*
 * Defines the calls one process makes on the task service over Binder, along with both ends of the
 * wire. A client gets an IRNTaskAPI from asInterface: the service's own object when it runs in the
 * same process, a Proxy otherwise. Each Proxy method writes the interface token and its arguments
 * into a parcel, sends it under the method's transaction code and reads the reply. The stub's
 * onTransact checks the token, reads the arguments in the same order, calls the implementation,
 * and writes the no-exception header followed by the result. Code numbers and argument order must
 * agree on both ends.
 */
package cn.ralnotra.boss.universal.services;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The task service's binder interface, written as the AIDL compiler writes one: the interface,
 * IRNTaskApiStub (the service side, onTransact) and its Proxy (the client side). Parcelables travel
 * with a leading non-null flag.
 */
public interface IRNTaskAPI extends IInterface {
    /**
     * Takes no arguments and returns nothing. Remotely the call still waits for the reply, so it
     * returns only after the service has run it.
     */
    void reset() throws RemoteException;

    /**
     * One string argument; null is allowed, because writeString carries null.
     */
    void startPage(String appInfo) throws RemoteException;

    /**
     * One string in, nothing back; the reply carries only the exception header.
     */
    void pausePage(String osVersion) throws RemoteException;

    /**
     * The subappInfo string is sent as is; how it is read is up to the service.
     */
    void parseSubApps(String subappInfo) throws RemoteException;

    /**
     * The string goes first, then the PageInfo behind its null flag; a null pi reaches the service
     * as null.
     */
    void removeRecentPage(String recentName, PageInfo pi) throws RemoteException;

    /**
     * A single string; like every void call here, it still waits for the reply.
     */
    void setChannel(String channel) throws RemoteException;

    /**
     * Two strings in; the PageInfo result comes back behind a flag, so null is a valid answer.
     */
    PageInfo getPageInfo(String name, String accessToken) throws RemoteException;

    /**
     * One string argument, no result.
     */
    void loadApp(String language) throws RemoteException;

    /**
     * Same wire shape as removeRecentPage: a string, then a flagged PageInfo.
     */
    void addPageInfo(String recentName, PageInfo pi) throws RemoteException;

    /**
     * One string argument; only the exception header comes back.
     */
    void setPendingBundle(String pendingBundle) throws RemoteException;

    /**
     * Sends the environment string; no result.
     */
    void installApp(String environment) throws RemoteException;

    /**
     * Sends the model string; no result.
     */
    void setModel(String model) throws RemoteException;

    /**
     * One string key in, nothing back.
     */
    void closePage(String pageKey) throws RemoteException;

    /**
     * The userName string is the only argument.
     */
    void showToast(String userName) throws RemoteException;

    /**
     * Two strings in; the boolean result comes back as an int, 1 for true and 0 for false.
     */
    boolean removeTask(String appCode, String title) throws RemoteException;

    /**
     * Three strings, written and read in the order pageKey, data, type.
     */
    void updatePageData(String pageKey, String data, String type) throws RemoteException;

    /**
     * No arguments; the request carries only the interface token.
     */
    void backToHome() throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void setCurrentBundle(String bundleName) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void setPendingPath(String pendingPath) throws RemoteException;

    /**
     * The boolean travels as a 4-byte int: true as 1, false as 0.
     */
    void setAutoRefresh(boolean debugMode) throws RemoteException;

    /**
     * The loginType string is the only argument.
     */
    void dispatchEvent(String loginType) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void setWwCorpId(String corpId) throws RemoteException;

    /**
     * One string key in; nothing back.
     */
    void removePage(String pageKey) throws RemoteException;

    /**
     * Sent as int 1 or 0; the stub reads any non-zero int as true.
     */
    void setNetworkAvailable(boolean offlineMode) throws RemoteException;

    /**
     * One string in; the boolean result is encoded as an int.
     */
    boolean hasTask(String appCode) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void unbindApp(String appId) throws RemoteException;

    /**
     * Three strings in and a boolean back, the boolean encoded as an int.
     */
    boolean addOrUpdateTask(String appCode, String title, String route) throws RemoteException;

    /**
     * Two strings in, appCode first; a boolean comes back.
     */
    boolean openSubAppPath(String appCode, String path) throws RemoteException;

    /**
     * One string in, a boolean back.
     */
    boolean hasPage(String path) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void killApp(String path) throws RemoteException;

    /**
     * A string key, then a 4-byte float.
     */
    void putFloat(String key, float value) throws RemoteException;

    /**
     * No arguments; the string result may be null.
     */
    String getBundleName() throws RemoteException;

    /**
     * No arguments; the result is read as an int, and non-zero means true.
     */
    boolean isReady() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getProductCode() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getAppInfo() throws RemoteException;

    /**
     * Two strings, key first and then value.
     */
    void savePageParam(String key, String value) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void setCurrentWebCode(String webCode) throws RemoteException;

    /**
     * The key and an 8-byte default are sent; only the service decides whether the default is what
     * comes back.
     */
    long getLong(String key, long defaultValue) throws RemoteException;

    /**
     * No arguments; a flagged PageInfo comes back, or null.
     */
    PageInfo getCurrentPageInfo() throws RemoteException;

    /**
     * The only argument is a PageInfo behind the null flag.
     */
    void setCurrentPageInfo(PageInfo info) throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getCurrentApp() throws RemoteException;

    /**
     * Takes no arguments and returns nothing, but still waits for the service's reply.
     */
    void flushCache() throws RemoteException;

    /**
     * One string in; the result is a SubApp behind the null flag.
     */
    SubApp getSubApp(String appId) throws RemoteException;

    /**
     * No arguments; one string back, possibly null.
     */
    String getSessionId() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getCurrentBundle() throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void setCurrentVersion(String version) throws RemoteException;

    /**
     * A string key, then a 4-byte int.
     */
    void putInt(String key, int value) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void deleteSetting(String theme) throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getCachePath() throws RemoteException;

    /**
     * A string key, then an 8-byte long.
     */
    void putLong(String key, long value) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void reportError(String key) throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getCurrentVersion() throws RemoteException;

    /**
     * Two strings, key first and then value; either may be null.
     */
    void putString(String key, String value) throws RemoteException;

    /**
     * The boolean default goes over as an int, and the boolean result comes back as an int.
     */
    boolean getBoolean(String key, boolean defaultValue) throws RemoteException;

    /**
     * A string key, then the boolean as 1 or 0.
     */
    void putBoolean(String key, boolean value) throws RemoteException;

    /**
     * One boolean, sent as an int.
     */
    void setLoggedIn(boolean value) throws RemoteException;

    /**
     * No arguments; the result is one string.
     */
    String getTasks() throws RemoteException;

    /**
     * One string in; a SubInfo comes back behind the null flag.
     */
    SubInfo getSubInfo(String appId) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void startApp(String language) throws RemoteException;

    /**
     * A string, then reuse as 1 or 0; the boolean result also comes back as an int.
     */
    boolean openPage(String page, boolean reuse) throws RemoteException;

    /**
     * A string key and a 4-byte float default go over; a float comes back.
     */
    float getFloat(String key, float defaultValue) throws RemoteException;

    /**
     * No arguments; the int result is passed through unchanged.
     */
    int getVersionCode() throws RemoteException;

    /**
     * One int in; nothing back.
     */
    void setVersionCode(int versionCode) throws RemoteException;

    /**
     * One string in; nothing back.
     */
    void cancelTask(String deviceId) throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getPendingBundle() throws RemoteException;

    /**
     * No arguments; the result is an int, with non-zero meaning true.
     */
    boolean isRelease() throws RemoteException;

    /**
     * No arguments; a boolean back, encoded as an int.
     */
    boolean isLoggedIn() throws RemoteException;

    /**
     * One 8-byte long in; nothing back.
     */
    void setTimestamp(long timestamp) throws RemoteException;

    /**
     * A string key and an int default go over; an int comes back.
     */
    int getIntSetting(String key, int defaultValue) throws RemoteException;

    /**
     * No arguments; a boolean comes back as an int.
     */
    boolean clearTasks() throws RemoteException;

    /**
     * No arguments; a Bundle comes back behind the null flag.
     */
    Bundle getCurRNMsgType() throws RemoteException;

    /**
     * Two strings in and one back; any of them may be null.
     */
    String getString(String key, String defaultValue) throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getCacheKey() throws RemoteException;

    /**
     * Two strings, appCode first and then params.
     */
    void sendEventToRN(String appCode, String params) throws RemoteException;

    /**
     * The only argument is a Bundle behind the null flag.
     */
    void setCurRNMsgType(Bundle data) throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getTitle() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getVersionName() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getStatus() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getChannel() throws RemoteException;

    /**
     * No arguments; an 8-byte long comes back.
     */
    long getLastUpdateTime() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getWwAgentId() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getWwCorpId() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getPendingPath() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getWwSchema() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getCurrentWebCode() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getDefaultEnv() throws RemoteException;

    /**
     * No arguments; one string back.
     */
    String getEnvironment() throws RemoteException;

    /**
     * The last method declared; its transaction code is the highest, 88.
     */
    String getModel() throws RemoteException;

    /**
     * The service extends this class and implements the interface methods. As a Binder, it is the
     * object the service hands out, and onTransact turns incoming parcels into calls on those
     * methods.
     */
    abstract class IRNTaskApiStub extends Binder implements IRNTaskAPI {
        /**
         * The proxy writes this as the first item of every request, and the stub checks it. It is
         * also the key that attachInterface and queryLocalInterface use, and it equals the
         * interface's fully qualified name.
         */
        static final String DESCRIPTOR = "cn.ralnotra.boss.universal.services.IRNTaskAPI";
        /**
         * Resolves to 1, the first code Binder leaves for user calls. Each following code adds
         * one, in the interface's declaration order.
         */
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * Resolves to 2.
         */
        static final int TRANSACTION_startPage = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * Resolves to 3.
         */
        static final int TRANSACTION_pausePage = IBinder.FIRST_CALL_TRANSACTION + 2;
        /**
         * Resolves to 4.
         */
        static final int TRANSACTION_parseSubApps = IBinder.FIRST_CALL_TRANSACTION + 3;
        /**
         * Resolves to 5.
         */
        static final int TRANSACTION_removeRecentPage = IBinder.FIRST_CALL_TRANSACTION + 4;
        /**
         * Resolves to 6.
         */
        static final int TRANSACTION_setChannel = IBinder.FIRST_CALL_TRANSACTION + 5;
        /**
         * Resolves to 7.
         */
        static final int TRANSACTION_getPageInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * Resolves to 8.
         */
        static final int TRANSACTION_loadApp = IBinder.FIRST_CALL_TRANSACTION + 7;
        /**
         * Resolves to 9.
         */
        static final int TRANSACTION_addPageInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
        /**
         * Resolves to 10.
         */
        static final int TRANSACTION_setPendingBundle = IBinder.FIRST_CALL_TRANSACTION + 9;
        /**
         * Resolves to 11.
         */
        static final int TRANSACTION_installApp = IBinder.FIRST_CALL_TRANSACTION + 10;
        /**
         * Resolves to 12.
         */
        static final int TRANSACTION_setModel = IBinder.FIRST_CALL_TRANSACTION + 11;
        /**
         * Resolves to 13.
         */
        static final int TRANSACTION_closePage = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * Resolves to 14.
         */
        static final int TRANSACTION_showToast = IBinder.FIRST_CALL_TRANSACTION + 13;
        /**
         * Resolves to 15.
         */
        static final int TRANSACTION_removeTask = IBinder.FIRST_CALL_TRANSACTION + 14;
        /**
         * Resolves to 16.
         */
        static final int TRANSACTION_updatePageData = IBinder.FIRST_CALL_TRANSACTION + 15;
        /**
         * Resolves to 17.
         */
        static final int TRANSACTION_backToHome = IBinder.FIRST_CALL_TRANSACTION + 16;
        /**
         * Resolves to 18.
         */
        static final int TRANSACTION_setCurrentBundle = IBinder.FIRST_CALL_TRANSACTION + 17;
        /**
         * Resolves to 19.
         */
        static final int TRANSACTION_setPendingPath = IBinder.FIRST_CALL_TRANSACTION + 18;
        /**
         * Resolves to 20.
         */
        static final int TRANSACTION_setAutoRefresh = IBinder.FIRST_CALL_TRANSACTION + 19;
        /**
         * Resolves to 21.
         */
        static final int TRANSACTION_dispatchEvent = IBinder.FIRST_CALL_TRANSACTION + 20;
        /**
         * Resolves to 22.
         */
        static final int TRANSACTION_setWwCorpId = IBinder.FIRST_CALL_TRANSACTION + 21;
        /**
         * Resolves to 23.
         */
        static final int TRANSACTION_removePage = IBinder.FIRST_CALL_TRANSACTION + 22;
        /**
         * Resolves to 24.
         */
        static final int TRANSACTION_setNetworkAvailable = IBinder.FIRST_CALL_TRANSACTION + 23;
        /**
         * Resolves to 25.
         */
        static final int TRANSACTION_hasTask = IBinder.FIRST_CALL_TRANSACTION + 24;
        /**
         * Resolves to 26.
         */
        static final int TRANSACTION_unbindApp = IBinder.FIRST_CALL_TRANSACTION + 25;
        /**
         * Resolves to 27.
         */
        static final int TRANSACTION_addOrUpdateTask = IBinder.FIRST_CALL_TRANSACTION + 26;
        /**
         * Resolves to 28.
         */
        static final int TRANSACTION_openSubAppPath = IBinder.FIRST_CALL_TRANSACTION + 27;
        /**
         * Resolves to 29.
         */
        static final int TRANSACTION_hasPage = IBinder.FIRST_CALL_TRANSACTION + 28;
        /**
         * Resolves to 30.
         */
        static final int TRANSACTION_killApp = IBinder.FIRST_CALL_TRANSACTION + 29;
        /**
         * Resolves to 31.
         */
        static final int TRANSACTION_putFloat = IBinder.FIRST_CALL_TRANSACTION + 30;
        /**
         * Resolves to 32.
         */
        static final int TRANSACTION_getBundleName = IBinder.FIRST_CALL_TRANSACTION + 31;
        /**
         * Resolves to 33.
         */
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 32;
        /**
         * Resolves to 34.
         */
        static final int TRANSACTION_getProductCode = IBinder.FIRST_CALL_TRANSACTION + 33;
        /**
         * Resolves to 35.
         */
        static final int TRANSACTION_getAppInfo = IBinder.FIRST_CALL_TRANSACTION + 34;
        /**
         * Resolves to 36.
         */
        static final int TRANSACTION_savePageParam = IBinder.FIRST_CALL_TRANSACTION + 35;
        /**
         * Resolves to 37.
         */
        static final int TRANSACTION_setCurrentWebCode = IBinder.FIRST_CALL_TRANSACTION + 36;
        /**
         * Resolves to 38.
         */
        static final int TRANSACTION_getLong = IBinder.FIRST_CALL_TRANSACTION + 37;
        /**
         * Resolves to 39.
         */
        static final int TRANSACTION_getCurrentPageInfo = IBinder.FIRST_CALL_TRANSACTION + 38;
        /**
         * Resolves to 40.
         */
        static final int TRANSACTION_setCurrentPageInfo = IBinder.FIRST_CALL_TRANSACTION + 39;
        /**
         * Resolves to 41.
         */
        static final int TRANSACTION_getCurrentApp = IBinder.FIRST_CALL_TRANSACTION + 40;
        /**
         * Resolves to 42.
         */
        static final int TRANSACTION_flushCache = IBinder.FIRST_CALL_TRANSACTION + 41;
        /**
         * Resolves to 43.
         */
        static final int TRANSACTION_getSubApp = IBinder.FIRST_CALL_TRANSACTION + 42;
        /**
         * Resolves to 44.
         */
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 43;
        /**
         * Resolves to 45.
         */
        static final int TRANSACTION_getCurrentBundle = IBinder.FIRST_CALL_TRANSACTION + 44;
        /**
         * Resolves to 46.
         */
        static final int TRANSACTION_setCurrentVersion = IBinder.FIRST_CALL_TRANSACTION + 45;
        /**
         * Resolves to 47.
         */
        static final int TRANSACTION_putInt = IBinder.FIRST_CALL_TRANSACTION + 46;
        /**
         * Resolves to 48.
         */
        static final int TRANSACTION_deleteSetting = IBinder.FIRST_CALL_TRANSACTION + 47;
        /**
         * Resolves to 49.
         */
        static final int TRANSACTION_getCachePath = IBinder.FIRST_CALL_TRANSACTION + 48;
        /**
         * Resolves to 50.
         */
        static final int TRANSACTION_putLong = IBinder.FIRST_CALL_TRANSACTION + 49;
        /**
         * Resolves to 51.
         */
        static final int TRANSACTION_reportError = IBinder.FIRST_CALL_TRANSACTION + 50;
        /**
         * Resolves to 52.
         */
        static final int TRANSACTION_getCurrentVersion = IBinder.FIRST_CALL_TRANSACTION + 51;
        /**
         * Resolves to 53.
         */
        static final int TRANSACTION_putString = IBinder.FIRST_CALL_TRANSACTION + 52;
        /**
         * Resolves to 54.
         */
        static final int TRANSACTION_getBoolean = IBinder.FIRST_CALL_TRANSACTION + 53;
        /**
         * Resolves to 55.
         */
        static final int TRANSACTION_putBoolean = IBinder.FIRST_CALL_TRANSACTION + 54;
        /**
         * Resolves to 56.
         */
        static final int TRANSACTION_setLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 55;
        /**
         * Resolves to 57.
         */
        static final int TRANSACTION_getTasks = IBinder.FIRST_CALL_TRANSACTION + 56;
        /**
         * Resolves to 58.
         */
        static final int TRANSACTION_getSubInfo = IBinder.FIRST_CALL_TRANSACTION + 57;
        /**
         * Resolves to 59.
         */
        static final int TRANSACTION_startApp = IBinder.FIRST_CALL_TRANSACTION + 58;
        /**
         * Resolves to 60.
         */
        static final int TRANSACTION_openPage = IBinder.FIRST_CALL_TRANSACTION + 59;
        /**
         * Resolves to 61.
         */
        static final int TRANSACTION_getFloat = IBinder.FIRST_CALL_TRANSACTION + 60;
        /**
         * Resolves to 62.
         */
        static final int TRANSACTION_getVersionCode = IBinder.FIRST_CALL_TRANSACTION + 61;
        /**
         * Resolves to 63.
         */
        static final int TRANSACTION_setVersionCode = IBinder.FIRST_CALL_TRANSACTION + 62;
        /**
         * Resolves to 64.
         */
        static final int TRANSACTION_cancelTask = IBinder.FIRST_CALL_TRANSACTION + 63;
        /**
         * Resolves to 65.
         */
        static final int TRANSACTION_getPendingBundle = IBinder.FIRST_CALL_TRANSACTION + 64;
        /**
         * Resolves to 66.
         */
        static final int TRANSACTION_isRelease = IBinder.FIRST_CALL_TRANSACTION + 65;
        /**
         * Resolves to 67.
         */
        static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 66;
        /**
         * Resolves to 68.
         */
        static final int TRANSACTION_setTimestamp = IBinder.FIRST_CALL_TRANSACTION + 67;
        /**
         * Resolves to 69.
         */
        static final int TRANSACTION_getIntSetting = IBinder.FIRST_CALL_TRANSACTION + 68;
        /**
         * Resolves to 70.
         */
        static final int TRANSACTION_clearTasks = IBinder.FIRST_CALL_TRANSACTION + 69;
        /**
         * Resolves to 71.
         */
        static final int TRANSACTION_getCurRNMsgType = IBinder.FIRST_CALL_TRANSACTION + 70;
        /**
         * Resolves to 72.
         */
        static final int TRANSACTION_getString = IBinder.FIRST_CALL_TRANSACTION + 71;
        /**
         * Resolves to 73.
         */
        static final int TRANSACTION_getCacheKey = IBinder.FIRST_CALL_TRANSACTION + 72;
        /**
         * Resolves to 74.
         */
        static final int TRANSACTION_sendEventToRN = IBinder.FIRST_CALL_TRANSACTION + 73;
        /**
         * Resolves to 75.
         */
        static final int TRANSACTION_setCurRNMsgType = IBinder.FIRST_CALL_TRANSACTION + 74;
        /**
         * Resolves to 76.
         */
        static final int TRANSACTION_getTitle = IBinder.FIRST_CALL_TRANSACTION + 75;
        /**
         * Resolves to 77.
         */
        static final int TRANSACTION_getVersionName = IBinder.FIRST_CALL_TRANSACTION + 76;
        /**
         * Resolves to 78.
         */
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 77;
        /**
         * Resolves to 79.
         */
        static final int TRANSACTION_getChannel = IBinder.FIRST_CALL_TRANSACTION + 78;
        /**
         * Resolves to 80.
         */
        static final int TRANSACTION_getLastUpdateTime = IBinder.FIRST_CALL_TRANSACTION + 79;
        /**
         * Resolves to 81.
         */
        static final int TRANSACTION_getWwAgentId = IBinder.FIRST_CALL_TRANSACTION + 80;
        /**
         * Resolves to 82.
         */
        static final int TRANSACTION_getWwCorpId = IBinder.FIRST_CALL_TRANSACTION + 81;
        /**
         * Resolves to 83.
         */
        static final int TRANSACTION_getPendingPath = IBinder.FIRST_CALL_TRANSACTION + 82;
        /**
         * Resolves to 84.
         */
        static final int TRANSACTION_getWwSchema = IBinder.FIRST_CALL_TRANSACTION + 83;
        /**
         * Resolves to 85.
         */
        static final int TRANSACTION_getCurrentWebCode = IBinder.FIRST_CALL_TRANSACTION + 84;
        /**
         * Resolves to 86.
         */
        static final int TRANSACTION_getDefaultEnv = IBinder.FIRST_CALL_TRANSACTION + 85;
        /**
         * Resolves to 87.
         */
        static final int TRANSACTION_getEnvironment = IBinder.FIRST_CALL_TRANSACTION + 86;
        /**
         * Resolves to 88, the highest code that onTransact handles.
         */
        static final int TRANSACTION_getModel = IBinder.FIRST_CALL_TRANSACTION + 87;

        /**
         * Each instance registers itself under DESCRIPTOR as it is built.
         */
        public IRNTaskApiStub() {
            // After this, queryLocalInterface on this binder returns this object, which is how
            // asInterface recognises a caller in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the service runs in this process, else a Proxy. */
        public static IRNTaskAPI asInterface(IBinder obj) {
            // No binder means no interface, so callers must check for null.
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder object lives in this process and was registered under
            // the same descriptor.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: calls go straight to the service object on the caller's thread, with
            // no parceling.
            if (local instanceof IRNTaskAPI) {
                return (IRNTaskAPI) local;
            }
            // Another process: each call builds a new Proxy, and all of them share the same remote
            // binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder; the proxy returns the remote binder instead.
            return this;
        }

        /**
         * Used by both ends: the proxy uses it for PageInfo and Bundle arguments, and the stub
         * uses it for parcelable results.
         */
        static void writeTyped(Parcel parcel, Parcelable value) {
            if (value != null) {
                // A flag of 1 tells the reader that a body follows.
                parcel.writeInt(1);
                // The flag value is passed through to the object's own writeToParcel.
                value.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                // A null value writes only this 0 flag, a single int in all.
                parcel.writeInt(0);
            }
        }

        /**
         * Reads what writeTyped wrote: the flag first, then the body only if the flag is non-zero.
         */
        static <T> T readTyped(Parcel parcel, Parcelable.Creator<T> creator) {
            // With a flag of 0, the creator is never called and null is returned.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * For remote calls this runs on a binder thread. Returning true marks the code as handled,
         * so Binder sends the reply back.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A query for the interface name is answered with DESCRIPTOR, without any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the user range, such as Binder's own ping and dump, go to the base
            // class.
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token that the proxy's request() wrote; a different descriptor makes it
            // throw SecurityException.
            data.enforceInterface(DESCRIPTOR);
            // Each case reads its arguments in the order the matching Proxy method wrote them and
            // calls the implementation. It then writes the no-exception header before any result,
            // because the proxy reads the header first.
            switch (code) {
                // Code 1: nothing to read, and only the header goes back.
                case TRANSACTION_reset: {
                    reset();
                    reply.writeNoException();
                    return true;
                }
                // Reads one string and passes it on.
                case TRANSACTION_startPage: {
                    startPage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads the single string argument.
                case TRANSACTION_pausePage: {
                    pausePage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads the single string argument.
                case TRANSACTION_parseSubApps: {
                    parseSubApps(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Java evaluates arguments left to right, so the string is read before the flagged
                // PageInfo, matching the proxy's write order. A 0 flag hands the implementation
                // null.
                case TRANSACTION_removeRecentPage: {
                    removeRecentPage(data.readString(), readTyped(data, PageInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                // String in, header out.
                case TRANSACTION_setChannel: {
                    setChannel(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads name and then accessToken; the result is written flagged after the header.
                case TRANSACTION_getPageInfo: {
                    PageInfo result = getPageInfo(data.readString(), data.readString());
                    reply.writeNoException();
                    writeTyped(reply, result);
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_loadApp: {
                    loadApp(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads the same way as removeRecentPage: string first, then the flagged PageInfo.
                case TRANSACTION_addPageInfo: {
                    addPageInfo(data.readString(), readTyped(data, PageInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_setPendingBundle: {
                    setPendingBundle(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_installApp: {
                    installApp(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_setModel: {
                    setModel(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_closePage: {
                    closePage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_showToast: {
                    showToast(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // The boolean result is written as int 1 or 0 after the header.
                case TRANSACTION_removeTask: {
                    boolean result = removeTask(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Three reads in one argument list, in the order pageKey, data, type, thanks to
                // left-to-right evaluation.
                case TRANSACTION_updatePageData: {
                    updatePageData(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Nothing to read after the token.
                case TRANSACTION_backToHome: {
                    backToHome();
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_setCurrentBundle: {
                    setCurrentBundle(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_setPendingPath: {
                    setPendingPath(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // The int becomes a boolean: 0 is false, anything else is true.
                case TRANSACTION_setAutoRefresh: {
                    setAutoRefresh(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_dispatchEvent: {
                    dispatchEvent(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_setWwCorpId: {
                    setWwCorpId(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_removePage: {
                    removePage(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // The int becomes a boolean, with any non-zero value meaning true.
                case TRANSACTION_setNetworkAvailable: {
                    setNetworkAvailable(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                // One string in; the boolean result goes back as 1 or 0.
                case TRANSACTION_hasTask: {
                    boolean result = hasTask(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_unbindApp: {
                    unbindApp(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Three strings read in order; the boolean result is written as an int.
                case TRANSACTION_addOrUpdateTask: {
                    boolean result = addOrUpdateTask(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Two strings read, appCode first; the boolean result is written as an int.
                case TRANSACTION_openSubAppPath: {
                    boolean result = openSubAppPath(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // One string in; the boolean result goes back as 1 or 0.
                case TRANSACTION_hasPage: {
                    boolean result = hasPage(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_killApp: {
                    killApp(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads a string and then a float, matching the proxy's write order.
                case TRANSACTION_putFloat: {
                    putFloat(data.readString(), data.readFloat());
                    reply.writeNoException();
                    return true;
                }
                // No arguments; the string result follows the header, and null is allowed.
                case TRANSACTION_getBundleName: {
                    String result = getBundleName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the boolean result goes back as 1 or 0.
                case TRANSACTION_isReady: {
                    boolean result = isReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getProductCode: {
                    String result = getProductCode();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getAppInfo: {
                    String result = getAppInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Reads key and then value.
                case TRANSACTION_savePageParam: {
                    savePageParam(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_setCurrentWebCode: {
                    setCurrentWebCode(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads a string and then a long; the long result follows the header.
                case TRANSACTION_getLong: {
                    long result = getLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                // No arguments; the PageInfo goes back flagged, so null costs one int.
                case TRANSACTION_getCurrentPageInfo: {
                    PageInfo result = getCurrentPageInfo();
                    reply.writeNoException();
                    writeTyped(reply, result);
                    return true;
                }
                // The only argument is the flagged PageInfo.
                case TRANSACTION_setCurrentPageInfo: {
                    setCurrentPageInfo(readTyped(data, PageInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getCurrentApp: {
                    String result = getCurrentApp();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Nothing to read after the token.
                case TRANSACTION_flushCache: {
                    flushCache();
                    reply.writeNoException();
                    return true;
                }
                // The SubApp result goes back through writeTyped after the header.
                case TRANSACTION_getSubApp: {
                    SubApp result = getSubApp(data.readString());
                    reply.writeNoException();
                    writeTyped(reply, result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getSessionId: {
                    String result = getSessionId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getCurrentBundle: {
                    String result = getCurrentBundle();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_setCurrentVersion: {
                    setCurrentVersion(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Reads a string key and then an int.
                case TRANSACTION_putInt: {
                    putInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_deleteSetting: {
                    deleteSetting(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getCachePath: {
                    String result = getCachePath();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Reads a string key and then a long.
                case TRANSACTION_putLong: {
                    putLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_reportError: {
                    reportError(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getCurrentVersion: {
                    String result = getCurrentVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Reads key and then value, both strings.
                case TRANSACTION_putString: {
                    putString(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // The default arrives as an int and becomes a boolean; the result goes back as 1
                // or 0.
                case TRANSACTION_getBoolean: {
                    boolean result = getBoolean(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // A string key, then an int that becomes a boolean.
                case TRANSACTION_putBoolean: {
                    putBoolean(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                // The only argument is an int that becomes a boolean.
                case TRANSACTION_setLoggedIn: {
                    setLoggedIn(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getTasks: {
                    String result = getTasks();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // The SubInfo result is written flagged after the header.
                case TRANSACTION_getSubInfo: {
                    SubInfo result = getSubInfo(data.readString());
                    reply.writeNoException();
                    writeTyped(reply, result);
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_startApp: {
                    startApp(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // A string, then an int that becomes reuse; the boolean result is written as an
                // int.
                case TRANSACTION_openPage: {
                    boolean result = openPage(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // A string key and a float default in; a float comes back.
                case TRANSACTION_getFloat: {
                    float result = getFloat(data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(result);
                    return true;
                }
                // No arguments; the int result follows the header.
                case TRANSACTION_getVersionCode: {
                    int result = getVersionCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Reads one int; the reply is only the header.
                case TRANSACTION_setVersionCode: {
                    setVersionCode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                // Reads one string; the reply is only the header.
                case TRANSACTION_cancelTask: {
                    cancelTask(data.readString());
                    reply.writeNoException();
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getPendingBundle: {
                    String result = getPendingBundle();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the boolean result goes back as 1 or 0.
                case TRANSACTION_isRelease: {
                    boolean result = isRelease();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // No arguments; the boolean result goes back as 1 or 0.
                case TRANSACTION_isLoggedIn: {
                    boolean result = isLoggedIn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Reads one long; the reply is only the header.
                case TRANSACTION_setTimestamp: {
                    setTimestamp(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                // A string key and an int default in; an int comes back.
                case TRANSACTION_getIntSetting: {
                    int result = getIntSetting(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // No arguments; the boolean result goes back as 1 or 0.
                case TRANSACTION_clearTasks: {
                    boolean result = clearTasks();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // The Bundle result uses the same flag scheme as the PageInfo results.
                case TRANSACTION_getCurRNMsgType: {
                    Bundle result = getCurRNMsgType();
                    reply.writeNoException();
                    writeTyped(reply, result);
                    return true;
                }
                // Reads the key and then the default, both strings; one string goes back.
                case TRANSACTION_getString: {
                    String result = getString(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getCacheKey: {
                    String result = getCacheKey();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Reads appCode and then params.
                case TRANSACTION_sendEventToRN: {
                    sendEventToRN(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // The Bundle is read with Bundle.CREATOR through the null flag, so null arrives as
                // null.
                case TRANSACTION_setCurRNMsgType: {
                    setCurRNMsgType(readTyped(data, Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getTitle: {
                    String result = getTitle();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getVersionName: {
                    String result = getVersionName();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getStatus: {
                    String result = getStatus();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getChannel: {
                    String result = getChannel();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the long result follows the header.
                case TRANSACTION_getLastUpdateTime: {
                    long result = getLastUpdateTime();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getWwAgentId: {
                    String result = getWwAgentId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getWwCorpId: {
                    String result = getWwCorpId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getPendingPath: {
                    String result = getPendingPath();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getWwSchema: {
                    String result = getWwSchema();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getCurrentWebCode: {
                    String result = getCurrentWebCode();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getDefaultEnv: {
                    String result = getDefaultEnv();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // No arguments; the string result follows the header.
                case TRANSACTION_getEnvironment: {
                    String result = getEnvironment();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Code 88, the last one handled.
                case TRANSACTION_getModel: {
                    String result = getModel();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Only a code from 89 up to LAST_CALL_TRANSACTION lands here, after the token
                // check has passed; the base class decides the answer.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The client side for a binder in another process. It holds only the remote reference and
         * keeps no state of its own.
         */
        private static class Proxy implements IRNTaskAPI {
            /**
             * The service's binder as received; every call goes through its transact.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder lets callers pass the interface on or watch the
                // binder with linkToDeath.
                return remote;
            }

            /** Sends one call and returns the reply with its exception read; the caller recycles both. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // A fresh reply parcel for each call, handed to the caller on success.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags of 0 make this a two-way call, so the thread waits until the service
                    // has written the reply. The boolean that transact returns is not looked at.
                    remote.transact(code, data, reply, 0);
                    // Throws here if the stub wrote an exception, for example the
                    // SecurityException from a token mismatch, before any result is read.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    // On failure no caller will get the reply, so it is recycled here before the
                    // exception is passed on.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request is recycled in every case, so callers must not touch data after
                    // call returns.
                    data.recycle();
                }
            }

            /**
             * Every request starts here; the token must come first in the parcel, because
             * enforceInterface reads it before anything else.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends the token only; the reply is recycled unread once readException has found no
             * error.
             */
            @Override
            public void reset() throws RemoteException {
                Parcel _data = request();
                call(TRANSACTION_reset, _data).recycle();
            }

            /**
             * Writes appInfo after the token; void calls recycle the reply at once.
             */
            @Override
            public void startPage(String appInfo) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appInfo);
                call(TRANSACTION_startPage, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void pausePage(String osVersion) throws RemoteException {
                Parcel _data = request();
                _data.writeString(osVersion);
                call(TRANSACTION_pausePage, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void parseSubApps(String subappInfo) throws RemoteException {
                Parcel _data = request();
                _data.writeString(subappInfo);
                call(TRANSACTION_parseSubApps, _data).recycle();
            }

            /**
             * Writes the name first, then pi through writeTyped; a null pi sends only a 0 flag.
             */
            @Override
            public void removeRecentPage(String recentName, PageInfo pi) throws RemoteException {
                Parcel _data = request();
                _data.writeString(recentName);
                writeTyped(_data, pi);
                call(TRANSACTION_removeRecentPage, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setChannel(String channel) throws RemoteException {
                Parcel _data = request();
                _data.writeString(channel);
                call(TRANSACTION_setChannel, _data).recycle();
            }

            /**
             * The reply is recycled in finally, even if reading the PageInfo throws.
             */
            @Override
            public PageInfo getPageInfo(String name, String accessToken) throws RemoteException {
                Parcel _data = request();
                _data.writeString(name);
                _data.writeString(accessToken);
                Parcel _reply = call(TRANSACTION_getPageInfo, _data);
                try {
                    return readTyped(_reply, PageInfo.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void loadApp(String language) throws RemoteException {
                Parcel _data = request();
                _data.writeString(language);
                call(TRANSACTION_loadApp, _data).recycle();
            }

            /**
             * The same layout as removeRecentPage: the name, then the flagged PageInfo.
             */
            @Override
            public void addPageInfo(String recentName, PageInfo pi) throws RemoteException {
                Parcel _data = request();
                _data.writeString(recentName);
                writeTyped(_data, pi);
                call(TRANSACTION_addPageInfo, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setPendingBundle(String pendingBundle) throws RemoteException {
                Parcel _data = request();
                _data.writeString(pendingBundle);
                call(TRANSACTION_setPendingBundle, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void installApp(String environment) throws RemoteException {
                Parcel _data = request();
                _data.writeString(environment);
                call(TRANSACTION_installApp, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setModel(String model) throws RemoteException {
                Parcel _data = request();
                _data.writeString(model);
                call(TRANSACTION_setModel, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void closePage(String pageKey) throws RemoteException {
                Parcel _data = request();
                _data.writeString(pageKey);
                call(TRANSACTION_closePage, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void showToast(String userName) throws RemoteException {
                Parcel _data = request();
                _data.writeString(userName);
                call(TRANSACTION_showToast, _data).recycle();
            }

            /**
             * Any non-zero int in the reply is read as true.
             */
            @Override
            public boolean removeTask(String appCode, String title) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appCode);
                _data.writeString(title);
                Parcel _reply = call(TRANSACTION_removeTask, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * The order pageKey, data, type must match the stub's three reads.
             */
            @Override
            public void updatePageData(String pageKey, String data, String type) throws RemoteException {
                Parcel _data = request();
                _data.writeString(pageKey);
                _data.writeString(data);
                _data.writeString(type);
                call(TRANSACTION_updatePageData, _data).recycle();
            }

            /**
             * Sends the token only, with no arguments.
             */
            @Override
            public void backToHome() throws RemoteException {
                Parcel _data = request();
                call(TRANSACTION_backToHome, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setCurrentBundle(String bundleName) throws RemoteException {
                Parcel _data = request();
                _data.writeString(bundleName);
                call(TRANSACTION_setCurrentBundle, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setPendingPath(String pendingPath) throws RemoteException {
                Parcel _data = request();
                _data.writeString(pendingPath);
                call(TRANSACTION_setPendingPath, _data).recycle();
            }

            /**
             * Sends the boolean as 1 or 0.
             */
            @Override
            public void setAutoRefresh(boolean debugMode) throws RemoteException {
                Parcel _data = request();
                _data.writeInt(debugMode ? 1 : 0);
                call(TRANSACTION_setAutoRefresh, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void dispatchEvent(String loginType) throws RemoteException {
                Parcel _data = request();
                _data.writeString(loginType);
                call(TRANSACTION_dispatchEvent, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setWwCorpId(String corpId) throws RemoteException {
                Parcel _data = request();
                _data.writeString(corpId);
                call(TRANSACTION_setWwCorpId, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void removePage(String pageKey) throws RemoteException {
                Parcel _data = request();
                _data.writeString(pageKey);
                call(TRANSACTION_removePage, _data).recycle();
            }

            /**
             * Sends the boolean as 1 or 0.
             */
            @Override
            public void setNetworkAvailable(boolean offlineMode) throws RemoteException {
                Parcel _data = request();
                _data.writeInt(offlineMode ? 1 : 0);
                call(TRANSACTION_setNetworkAvailable, _data).recycle();
            }

            /**
             * The reply int is read as a boolean: non-zero is true.
             */
            @Override
            public boolean hasTask(String appCode) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appCode);
                Parcel _reply = call(TRANSACTION_hasTask, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void unbindApp(String appId) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appId);
                call(TRANSACTION_unbindApp, _data).recycle();
            }

            /**
             * Writes three strings in order and reads the boolean as an int.
             */
            @Override
            public boolean addOrUpdateTask(String appCode, String title, String route) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appCode);
                _data.writeString(title);
                _data.writeString(route);
                Parcel _reply = call(TRANSACTION_addOrUpdateTask, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes appCode and then path, and reads the boolean as an int.
             */
            @Override
            public boolean openSubAppPath(String appCode, String path) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appCode);
                _data.writeString(path);
                Parcel _reply = call(TRANSACTION_openSubAppPath, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * The reply int is read as a boolean: non-zero is true.
             */
            @Override
            public boolean hasPage(String path) throws RemoteException {
                Parcel _data = request();
                _data.writeString(path);
                Parcel _reply = call(TRANSACTION_hasPage, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void killApp(String path) throws RemoteException {
                Parcel _data = request();
                _data.writeString(path);
                call(TRANSACTION_killApp, _data).recycle();
            }

            /**
             * Writes the key, then the float.
             */
            @Override
            public void putFloat(String key, float value) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeFloat(value);
                call(TRANSACTION_putFloat, _data).recycle();
            }

            /**
             * The string result is read after the header, and is null if the service returned
             * null.
             */
            @Override
            public String getBundleName() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getBundleName, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; the reply int is read as a boolean.
             */
            @Override
            public boolean isReady() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_isReady, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getProductCode() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getProductCode, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getAppInfo() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getAppInfo, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes the key, then the value.
             */
            @Override
            public void savePageParam(String key, String value) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeString(value);
                call(TRANSACTION_savePageParam, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setCurrentWebCode(String webCode) throws RemoteException {
                Parcel _data = request();
                _data.writeString(webCode);
                call(TRANSACTION_setCurrentWebCode, _data).recycle();
            }

            /**
             * Writes the key and an 8-byte default, and reads a long back.
             */
            @Override
            public long getLong(String key, long defaultValue) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeLong(defaultValue);
                Parcel _reply = call(TRANSACTION_getLong, _data);
                try {
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Reads a flagged PageInfo, so null comes back when the flag is 0.
             */
            @Override
            public PageInfo getCurrentPageInfo() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCurrentPageInfo, _data);
                try {
                    return readTyped(_reply, PageInfo.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * The only argument is the flagged PageInfo.
             */
            @Override
            public void setCurrentPageInfo(PageInfo info) throws RemoteException {
                Parcel _data = request();
                writeTyped(_data, info);
                call(TRANSACTION_setCurrentPageInfo, _data).recycle();
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getCurrentApp() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCurrentApp, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Sends the token only and waits for the header.
             */
            @Override
            public void flushCache() throws RemoteException {
                Parcel _data = request();
                call(TRANSACTION_flushCache, _data).recycle();
            }

            /**
             * The SubApp is built with SubApp.CREATOR only when the flag is set.
             */
            @Override
            public SubApp getSubApp(String appId) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appId);
                Parcel _reply = call(TRANSACTION_getSubApp, _data);
                try {
                    return readTyped(_reply, SubApp.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getSessionId() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getSessionId, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getCurrentBundle() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCurrentBundle, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void setCurrentVersion(String version) throws RemoteException {
                Parcel _data = request();
                _data.writeString(version);
                call(TRANSACTION_setCurrentVersion, _data).recycle();
            }

            /**
             * Writes the key, then the int.
             */
            @Override
            public void putInt(String key, int value) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeInt(value);
                call(TRANSACTION_putInt, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void deleteSetting(String theme) throws RemoteException {
                Parcel _data = request();
                _data.writeString(theme);
                call(TRANSACTION_deleteSetting, _data).recycle();
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getCachePath() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCachePath, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes the key, then the long.
             */
            @Override
            public void putLong(String key, long value) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeLong(value);
                call(TRANSACTION_putLong, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void reportError(String key) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                call(TRANSACTION_reportError, _data).recycle();
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getCurrentVersion() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCurrentVersion, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes the key, then the value.
             */
            @Override
            public void putString(String key, String value) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeString(value);
                call(TRANSACTION_putString, _data).recycle();
            }

            /**
             * Sends the default as 1 or 0, and reads the result the same way.
             */
            @Override
            public boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeInt(defaultValue ? 1 : 0);
                Parcel _reply = call(TRANSACTION_getBoolean, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes the key, then the boolean as 1 or 0.
             */
            @Override
            public void putBoolean(String key, boolean value) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeInt(value ? 1 : 0);
                call(TRANSACTION_putBoolean, _data).recycle();
            }

            /**
             * Sends the boolean as 1 or 0.
             */
            @Override
            public void setLoggedIn(boolean value) throws RemoteException {
                Parcel _data = request();
                _data.writeInt(value ? 1 : 0);
                call(TRANSACTION_setLoggedIn, _data).recycle();
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getTasks() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getTasks, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * The SubInfo is built with SubInfo.CREATOR only when the flag is set.
             */
            @Override
            public SubInfo getSubInfo(String appId) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appId);
                Parcel _reply = call(TRANSACTION_getSubInfo, _data);
                try {
                    return readTyped(_reply, SubInfo.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void startApp(String language) throws RemoteException {
                Parcel _data = request();
                _data.writeString(language);
                call(TRANSACTION_startApp, _data).recycle();
            }

            /**
             * Writes the page, then reuse as 1 or 0, and reads the boolean result as an int.
             */
            @Override
            public boolean openPage(String page, boolean reuse) throws RemoteException {
                Parcel _data = request();
                _data.writeString(page);
                _data.writeInt(reuse ? 1 : 0);
                Parcel _reply = call(TRANSACTION_openPage, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes the key and a float default, and reads a float back.
             */
            @Override
            public float getFloat(String key, float defaultValue) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeFloat(defaultValue);
                Parcel _reply = call(TRANSACTION_getFloat, _data);
                try {
                    return _reply.readFloat();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; the int is read unchanged from the reply.
             */
            @Override
            public int getVersionCode() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getVersionCode, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Sends one int, and the reply is recycled at once.
             */
            @Override
            public void setVersionCode(int versionCode) throws RemoteException {
                Parcel _data = request();
                _data.writeInt(versionCode);
                call(TRANSACTION_setVersionCode, _data).recycle();
            }

            /**
             * One string after the token, and the reply is recycled at once.
             */
            @Override
            public void cancelTask(String deviceId) throws RemoteException {
                Parcel _data = request();
                _data.writeString(deviceId);
                call(TRANSACTION_cancelTask, _data).recycle();
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getPendingBundle() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getPendingBundle, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; the reply int is read as a boolean.
             */
            @Override
            public boolean isRelease() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_isRelease, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; the reply int is read as a boolean.
             */
            @Override
            public boolean isLoggedIn() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_isLoggedIn, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Sends one 8-byte long.
             */
            @Override
            public void setTimestamp(long timestamp) throws RemoteException {
                Parcel _data = request();
                _data.writeLong(timestamp);
                call(TRANSACTION_setTimestamp, _data).recycle();
            }

            /**
             * Writes the key and an int default, and reads an int back.
             */
            @Override
            public int getIntSetting(String key, int defaultValue) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeInt(defaultValue);
                Parcel _reply = call(TRANSACTION_getIntSetting, _data);
                try {
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; the reply int is read as a boolean.
             */
            @Override
            public boolean clearTasks() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_clearTasks, _data);
                try {
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Reads a flagged Bundle with Bundle.CREATOR, or null.
             */
            @Override
            public Bundle getCurRNMsgType() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCurRNMsgType, _data);
                try {
                    return readTyped(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes the key, then the default, and reads one string back.
             */
            @Override
            public String getString(String key, String defaultValue) throws RemoteException {
                Parcel _data = request();
                _data.writeString(key);
                _data.writeString(defaultValue);
                Parcel _reply = call(TRANSACTION_getString, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getCacheKey() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCacheKey, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * Writes appCode, then params.
             */
            @Override
            public void sendEventToRN(String appCode, String params) throws RemoteException {
                Parcel _data = request();
                _data.writeString(appCode);
                _data.writeString(params);
                call(TRANSACTION_sendEventToRN, _data).recycle();
            }

            /**
             * The Bundle goes through writeTyped, so null sends only a 0 flag.
             */
            @Override
            public void setCurRNMsgType(Bundle data) throws RemoteException {
                Parcel _data = request();
                writeTyped(_data, data);
                call(TRANSACTION_setCurRNMsgType, _data).recycle();
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getTitle() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getTitle, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getVersionName() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getVersionName, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getStatus() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getStatus, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getChannel() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getChannel, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; a long is read from the reply.
             */
            @Override
            public long getLastUpdateTime() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getLastUpdateTime, _data);
                try {
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getWwAgentId() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getWwAgentId, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getWwCorpId() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getWwCorpId, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getPendingPath() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getPendingPath, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getWwSchema() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getWwSchema, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getCurrentWebCode() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getCurrentWebCode, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getDefaultEnv() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getDefaultEnv, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * No arguments; one string is read from the reply.
             */
            @Override
            public String getEnvironment() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getEnvironment, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }

            /**
             * The last proxy method; it sends code 88 and reads one string back.
             */
            @Override
            public String getModel() throws RemoteException {
                Parcel _data = request();
                Parcel _reply = call(TRANSACTION_getModel, _data);
                try {
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                }
            }
        }
    }
}
