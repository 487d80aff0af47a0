/*
 * Exposes native operations to React Native JavaScript under the name ActivityMod: task records,
 * WeWork login and sharing, page navigation, settings screens, web and video activities, and
 * sub-app launches. Most methods forward to the ServiceManager singleton and reply through a
 * promise resolved with a map under a "data" key, while a few are blocking synchronous calls that
 * return directly. WeWork login is the one flow with shared state: loginWW keeps its promise in a
 * field, and the auth callback, the resume-time timeout armed in onHostResume, or a later loginWW
 * settle it. Most calls that need an activity return early when getCurrentActivity is null.
 */
package cn.ralnotra.boss.universal.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.ralnotra.boss.universal.activity.h5.H5Activity;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.rn.RNActivity;
import cn.ralnotra.boss.universal.services.PageInfo;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import util.ReactMapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import wework.WeWorkApi;

import rnbundle.LaunchParams;

import app.toolkit.PushHelper;

import app.update.PluginLoader;

import tracking.ActivityTracker;

import config.ConfigKeys;

/**
 * Bridge module for navigation, login, sharing and sub-app launch. It holds at most one pending
 * loginWW promise, which the auth response, loginRunnable or a later loginWW settles.
 */
public class ActivityModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    /**
     * Used for toasts, the package name in settings URIs and removing the lifecycle listener on
     * destroy.
     */
    private final ReactApplicationContext mContext;
    /**
     * The pending loginWW promise, or null when no login is in flight; every path that settles it
     * sets it back to null so it is settled once.
     */
    private Promise promise;
    /**
     * Created lazily in onHostResume, so it binds to the looper of the thread that delivers
     * lifecycle events.
     */
    private Handler handler;
    /**
     * Timeout for a login that gets no auth response: it runs one second after the host resumes
     * and rejects a still-pending promise with "-4". If handleResp has already settled the
     * promise, the field is null and this only clears it again.
     */
    Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            if (promise != null) {
                promise.reject("-4", "SSOAuth Failed");
            }
            promise = null;
        }
    };

    /**
     * Taken when the module is built; openSubAppSuccess reports the milliseconds elapsed since
     * this value.
     */
    private long startTimeStamp = System.currentTimeMillis();

    /**
     * Registering as a lifecycle listener is what lets onHostResume arm the login timeout;
     * WeWorkApi is initialised here so later calls find its singleton ready.
     */
    public ActivityModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        reactContext.addLifecycleEventListener(this);
        WeWorkApi.getInstance().init(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.ActivityMod.
        return "ActivityMod";
    }

    /**
     * Recursively copies a bridge map into a Bundle for intent extras. Only String, Number,
     * Boolean and Map values are copied; keys holding null or arrays are dropped. Numbers are read
     * with getInt and stored with putInt, so a value such as 2.5 does not keep its fraction.
     */
    private Bundle mapToBundle(ReadableMap params) {
        Bundle bundle = new Bundle();
        // A null map yields an empty Bundle, so callers always receive a Bundle.
        if (null == params) return bundle;
        ReadableMapKeySetIterator readableMapKeySetIterator = params.keySetIterator();
        while (readableMapKeySetIterator.hasNextKey()) {
            String key = readableMapKeySetIterator.nextKey();
            ReadableType readableType = params.getType(key);
            if (readableType == ReadableType.String) {
                bundle.putString(key, params.getString(key));
            } else if (readableType == ReadableType.Number) {
                bundle.putInt(key, params.getInt(key));
            } else if (readableType == ReadableType.Boolean) {
                bundle.putBoolean(key, params.getBoolean(key));
            } else if (readableType == ReadableType.Map) {
                // Nested maps become nested Bundles through the same conversion.
                bundle.putBundle(key, mapToBundle(params.getMap(key)));
            }
        }
        return bundle;
    }

    /**
     * Saves a screenshot through the current RNActivity and records the task with the returned
     * file path. When the current activity is missing or not an RNActivity, nothing is saved and
     * the promise resolves {data: false} rather than rejecting.
     */
    @ReactMethod
    public void addOrUpdateTask(String captureUrl, String date, Promise p_Promise) {
        Activity currentActivity = getCurrentActivity();
        WritableMap map = ReactMapFactory.createMap();
        if (currentActivity == null || !(currentActivity instanceof RNActivity)) {
            map.putBoolean("data", false);
            p_Promise.resolve(map);
        } else {
            RNActivity activity = (RNActivity) currentActivity;
            String savedFile = activity.saveScreenshot(captureUrl, date);
            boolean taskList = ServiceManager.getInstance().addOrUpdateTask(captureUrl, date, savedFile);
            map.putBoolean("data", taskList);
            p_Promise.resolve(map);
        }
    }

    @ReactMethod
    public void clearTasks(Promise p_Promise) {
        // Resolves {data: ServiceManager.clearTasks()}.
        boolean taskList = ServiceManager.getInstance().clearTasks();
        WritableMap map = ReactMapFactory.createMap();
        map.putBoolean("data", taskList);
        p_Promise.resolve(map);
    }

    @ReactMethod
    public void getTasks(Promise p_Promise) {
        // Resolves {data: ServiceManager.getTasks()}.
        String taskList = ServiceManager.getInstance().getTasks();
        WritableMap map = ReactMapFactory.createMap();
        map.putString("data", taskList);
        p_Promise.resolve(map);
    }

    /**
     * Blocking synchronous call, so JavaScript gets the boolean directly instead of through a
     * promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isWWInstalled() {
        return WeWorkApi.getInstance().isInstalled();
    }

    /**
     * Runs only when both strings are non-empty; otherwise it does nothing and reports nothing
     * back. After storing the user id, token and logged-in flag it starts the push SDK, then opens
     * a pending bundle and path if both were recorded.
     */
    @ReactMethod
    public void loginSuccess(String userCode, String userPwd) {
        if (!TextUtils.isEmpty(userCode) && !TextUtils.isEmpty(userPwd)) {
            ServiceManager.getInstance().setLoggedIn(true);
            ServiceManager.getInstance().putStringSetting(ConfigKeys.KEY_USER_ID, userCode);
            ServiceManager.getInstance().putStringSetting(ConfigKeys.KEY_TOKEN, userPwd);
            ServiceManager.getInstance().putBooleanSetting(ConfigKeys.KEY_LOGGED_IN, true);
            PushHelper.initPushSdk();
            String launchPath = ServiceManager.getInstance().getPendingPath();
            String bundleName = ServiceManager.getInstance().getPendingBundle();
            Log.e("openAPP", "native launchPath : " + launchPath + " bundleName:" + bundleName);
            if (!TextUtils.isEmpty(launchPath) && !TextUtils.isEmpty(bundleName)) {
                String curPageKey = ServiceManager.getInstance().getCurrentPageInfo().pageKey;
                // If the current page key equals the channel, the sub-page opens in place on the
                // tracked RNActivity; otherwise the target goes through openSubAppPath.
                boolean isMainPage = ServiceManager.getInstance().getChannel().equals(curPageKey);
                if (isMainPage) {
                    // Uses ActivityTracker's activity rather than getCurrentActivity; when that is
                    // not an RNActivity, the pending target is not opened on this branch.
                    Activity trackedActivity = ActivityTracker.getInstance().currentActivity;

                    if (trackedActivity != null && trackedActivity instanceof RNActivity) {
                        RNActivity activity = (RNActivity) trackedActivity;
                        activity.launchChildPage(bundleName, launchPath);
                    }
                } else {
                    ServiceManager.getInstance().openSubAppPath(bundleName, launchPath);
                }
            }

        }
    }

    @ReactMethod
    public void loginWW(String state, Promise promise) {
        // A second call while a login is pending takes over the pending login: the earlier promise
        // is rejected and the timeout stays. No new auth request is sent.
        if (this.promise != null) {
            this.promise.reject("-4", "SSOAuth Failed");
            this.promise = promise;
            return;
        } else {
            this.promise = promise;
        }

        // Without WeWork installed, the user sees a toast and the promise is rejected with "-1"
        // and released.
        if (!WeWorkApi.getInstance().isInstalled()) {
            Toast.makeText(mContext, "请先安装企业微信", Toast.LENGTH_SHORT).show();
            this.promise.reject("-1", "SSOAuth Failed");
            this.promise = null;
            return;
        }
        // Registration happens lazily on first use, before the API handle is read.
        if (!WeWorkApi.getInstance().isRegistered()) {
            WeWorkApi.getInstance().register();
        }
        IWWAPI api = WeWorkApi.getInstance().getApi();
        // A null API handle rejects with "-2" and releases the promise so a later loginWW can
        // start afresh.
        if (api == null) {
            this.promise.reject("-2", "SSOAuth Failed");
            this.promise = null;
            return;
        }
        // The request carries the schema, corp id and agent id from ServiceManager configuration,
        // plus the caller's state, which the response echoes back.
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = ServiceManager.getInstance().getWwSchema();
        req.appId = ServiceManager.getInstance().getWwCorpId();
        req.agentId = ServiceManager.getInstance().getWwAgentId();
        req.state = state;
        api.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage response) {
                // A promise already settled by the timeout has been cleared, so a late response is
                // dropped. If a second loginWW took over the pending slot, this response resolves
                // that newer promise.
                if (ActivityModule.this.promise == null) {
                    return;
                }
                //接受微信登录返回
                WritableMap map = Arguments.createMap();
                // An auth response always resolves, even on cancel or failure, so JavaScript must
                // read errCode: 0 maps to "SSOAuth OK", 1 to "SSOAuth Cancel", 2 to "SSOAuth
                // Failed", and any other code gets no errStr.
                if (response instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp resp = (WWAuthMessage.Resp) response;
                    map.putInt("errCode", resp.errCode);
                    map.putString("code", resp.code);
                    map.putString("state", resp.state);
                    map.putString("type", "SSOAuth.Resp");
                    if (resp.errCode == 1) {
                        map.putString("errStr", "SSOAuth Cancel");
                    } else if (resp.errCode == 2) {
                        map.putString("errStr", "SSOAuth Failed");
                    } else if (resp.errCode == 0) {
                        map.putString("errStr", "SSOAuth OK");
                    }
                    WritableMap data = Arguments.createMap();
                    data.putMap("data", map);
                    //发送消息给RN
                    ActivityModule.this.promise.resolve(data);
                } else {
                    // Any response that is not an auth response rejects with "-3".
                    ActivityModule.this.promise.reject("-3", "SSOAuth Failed");
                }
                ActivityModule.this.promise = null;
            }
        });
    }

    /**
     * Only clears the in-memory logged-in flag and the push alias; the user id, token and
     * logged-in setting stored by loginSuccess are not touched here.
     */
    @ReactMethod
    public void logoutSuccess() {
        ServiceManager.getInstance().setLoggedIn(false);
        PushHelper.removeAlias();

    }

    /**
     * Closes or backgrounds the current activity, handing the four strings back as result extras
     * ACTION, NAME, PATH and OPTIONS.
     */
    @ReactMethod
    public void navigateBack(String action, String name, String path, String options) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ACTION", action);
        intent.putExtra("NAME", name);
        intent.putExtra("PATH", path);
        intent.putExtra("OPTIONS", options);

        String pageName = "";
        ServiceManager.getInstance().getCurrentBundle();
        String bundleName = ServiceManager.getInstance().getCurrentBundle();
        if ("web".equalsIgnoreCase(bundleName)) {
            String webCode = ServiceManager.getInstance().getCurrentWebCode();
            JSONObject json = null;
            // When the current bundle is "web", a web code that is not valid JSON throws from
            // here, before the activity is touched.
            try {
                json = new JSONObject(webCode);
                json.optString("name", "");

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

        }
        if (currentActivity instanceof RNActivity) {
            RNActivity rnActivity = (RNActivity) currentActivity;
            // The page's appCode is the key used both for the task lookup and for the channel
            // comparison below.
            PageInfo pageInfo = rnActivity.getPageInfo2();
            if (pageInfo != null) {
                pageName = pageInfo.appCode;
            }
            // With a task record the activity is kept alive in the background and no result is set;
            // otherwise the result is delivered and the task is removed.
            if (ServiceManager.getInstance().hasTask(pageName)) {
                currentActivity.moveTaskToBack(true);
            } else {
                currentActivity.setResult(Activity.RESULT_OK, intent);
                currentActivity.finishAndRemoveTask();
            }
            // pageName stays "" when there is no PageInfo, so that case also triggers backToHome
            // for activities opened from home.
            if (pageName != null && !pageName.equalsIgnoreCase(ServiceManager.getInstance().getChannel()) && rnActivity.fromHome) {
                //reset
                ServiceManager.getInstance().backToHome();
            }
        } else {
            // Activities that are not RNActivity always return the result and finish; no task
            // lookup or backToHome happens.
            currentActivity.setResult(Activity.RESULT_OK, intent);
            currentActivity.finish();
        }
    }

    @Override
    public void onHostDestroy() {
        // Paired with the registration in the constructor so the destroyed host no longer calls
        // back into this module.
        mContext.removeLifecycleEventListener(this);
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostResume() {
        // The timeout is armed only while a login is pending, which covers returning from the
        // WeWork app. removeCallbacks keeps repeated resumes from stacking timers: resuming at t
        // and again at t+0.5s leaves one timeout, due at t+1.5s.
        if (promise != null) {
            if (handler == null)
                handler = new Handler();
            handler.removeCallbacks(loginRunnable);
            handler.postDelayed(loginRunnable, 1000);
        }
    }

    /**
     * The "notification" type, compared without case, goes to the push helper's notification
     * settings; any other value opens this app's system details screen.
     */
    @ReactMethod
    public void openPermission(String permissionType) {

        if (permissionType.equalsIgnoreCase("notification")) {
            PushHelper.openNotificationSettings();
        } else {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Reports to Sentry only when debug is off: an INFO success event, then an INFO load event
     * whose transaction field holds elapsed milliseconds.
     */
    @ReactMethod
    public void openSubAppSuccess(String bundleName) {
        if (!ServiceManager.getInstance().isDebugEnabled()) {
            SentryEvent event = new SentryEvent();
            String message = "SubAppOpenEventSuccess " + bundleName;

            Message sentryMessage = new Message();
            sentryMessage.setFormatted(message);
            event.setMessage(sentryMessage);
            event.setLevel(SentryLevel.INFO);
            Sentry.captureEvent(event);


            SentryEvent endEvent = new SentryEvent();
            endEvent.setLevel(SentryLevel.INFO);
            if (ServiceManager.getInstance().isDebugEnabled()) {
                if (bundleName.equalsIgnoreCase(ServiceManager.getInstance().getChannel())) {
                    startTimeStamp = System.currentTimeMillis();
                }
            }
            long endTime = System.currentTimeMillis();
            // Elapsed time plus one, as text: with startTimeStamp at 10000 and endTime at 12500,
            // the transaction is "2501".
            endEvent.setTransaction("" + (endTime - startTimeStamp + 1));

            String endMessage = "SubAppLoadEvent " + bundleName;
            Message endMessage1 = new Message();
            endMessage1.setFormatted(endMessage);
            endEvent.setMessage(endMessage1);
            Sentry.captureEvent(endEvent);

        }
    }

    /**
     * Launches the video player through an implicit intent matched by action string and default
     * category. Any exception, such as no activity handling the action, is caught and printed, so
     * JavaScript gets no error.
     */
    @ReactMethod
    public void openVideoUrl(ReadableMap params) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.brentvatne.react.ExoplayerActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (null != params) {
                intent.putExtra("INTENT_VIDEO_PARAMS", mapToBundle(params));
            }
            currentActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openWebUrl(String url, ReadableMap headers, String externalUrl, String title) {
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new Intent(getCurrentActivity(), H5Activity.class);
        intent.putExtra("INTENT_WEB_URL", url);
        if (null != headers) {
            Map<String, String> _headers = new HashMap<>();
            ReadableMapKeySetIterator readableMapKeySetIterator = headers.keySetIterator();
            while (readableMapKeySetIterator.hasNextKey()) {
                String key = readableMapKeySetIterator.nextKey();
                _headers.put(key, headers.getString(key));
            }
            // HashMap is Serializable but Map is not, so the cast selects the Serializable
            // overload of putExtra.
            intent.putExtra("INTENT_WEB_HEADER", (Serializable) _headers);
        }
        intent.putExtra("INTENT_WEB_TITLE", externalUrl);
        intent.putExtra("INTENT_WEB_WATERMARK", title);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * Resolves {data: result} from ServiceManager.removeTask for the given URL and date.
     */
    @ReactMethod
    public void removeTask(
            String captureUrl,
            String date,
            Promise p_Promise
    ) {
        boolean taskList = ServiceManager.getInstance().removeTask(captureUrl, date);
        WritableMap map = ReactMapFactory.createMap();
        map.putBoolean("data", taskList);
        p_Promise.resolve(map);
    }

    /**
     * An empty or null type clears the current message type. Otherwise the value is split on "#":
     * "a#b" gives ["a", "b"], "a##b" keeps an empty middle entry, and a trailing "#" as in "a#"
     * yields just ["a"].
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setCurMsgType(String pType) {
        if (TextUtils.isEmpty(pType)) {
            ServiceManager.getInstance().setCurRNMsgType(null);
        } else {
            ArrayList<CharSequence> msgTypes = new ArrayList<>();
            if (!pType.contains("#")) {
                msgTypes.add(pType);
            } else {
                try {
                    String[] types = pType.split("#");
                    msgTypes.addAll(Arrays.asList(types));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putCharSequenceArrayList("type", msgTypes);
            ServiceManager.getInstance().setCurRNMsgType(bundle);
        }
    }

    /**
     * Type 0 shares caption as text and needs no content check here. Types 1 to 3 require both
     * strings to be non-empty and pass caption and shareText to the image, web page or mini
     * program share. Any other type, negative or above 3, registers if needed and returns false.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean shareWW(int type, String caption, String shareText) {
        if (!WeWorkApi.getInstance().isInstalled()) {
            Toast.makeText(mContext, "请先安装企业微信", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (type > 0) {
            if (TextUtils.isEmpty(caption) || TextUtils.isEmpty(shareText)) {
                Toast.makeText(mContext, "分享内容有误", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!WeWorkApi.getInstance().isRegistered()) {
            WeWorkApi.getInstance().register();
        }
        boolean isSuccess = false;
        switch (type) {
            case 0:
                isSuccess = WeWorkApi.getInstance().shareText(caption);
                break;
            case 1:
                isSuccess = WeWorkApi.getInstance().shareImage(caption, shareText);
                break;
            case 2:
                isSuccess = WeWorkApi.getInstance().shareWebPage(caption, shareText);
                break;
            case 3:
                isSuccess = WeWorkApi.getInstance().shareMiniProgram(caption, shareText);
                break;
        }

        return isSuccess;
    }

    /**
     * params is JSON for LaunchParams; when Gson yields null, as for an empty string, the raw
     * string is taken as the bundle name. Any exception, including one from openPage, is rethrown
     * to JavaScript as JSApplicationIllegalArgumentException with its message.
     */
    @ReactMethod
    public void startActivityFromJS(String origin, String params) {
        try {
            Activity currentActivity = getCurrentActivity();
            // Read before the null check; instanceof is false for null, so this cannot throw.
            boolean isFromHome = currentActivity instanceof HomeActivity;

            if (currentActivity == null) {
                return;
            }
            Log.e("openapp", "startActivityFromJS" + params);

            Gson gson = new Gson();
            LaunchParams p = gson.fromJson(params, LaunchParams.class);
            if (p == null) {
                p = new LaunchParams();
                p.bundleName = params;
            }
            // A start event is sent outside debug mode; openSubAppSuccess sends the matching
            // success and load events.
            if (!ServiceManager.getInstance().isDebugEnabled()) {
                SentryEvent event = new SentryEvent();
                String message = "SubAppOpenEventStart " + p.bundleName;

                Message sentryMessage = new Message();
                sentryMessage.setFormatted(message);
                event.setMessage(sentryMessage);
                event.setLevel(SentryLevel.INFO);
                Sentry.captureEvent(event);

            }

            boolean isPluginInstalled = PluginLoader.findPlugin(p.bundleName).isInstalled(mContext);
            // A bundle with no installed plugin gets a toast naming it, and nothing opens.
            if (!isPluginInstalled) {
                String text = ServiceManager.getInstance().getStringSetting(ConfigKeys.KEY_LANGUAGE, ServiceManager.getInstance().getDefaultEnv()) + "子应用：" + p.bundleName + "未发现.";
                Toast.makeText(currentActivity, text, Toast.LENGTH_SHORT).show();

                return;
            } else {
                // openPage receives the original params string, not the parsed LaunchParams.
                ServiceManager.getInstance().openPage(params, isFromHome);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * Opens this app's system details screen, the same target as a non-notification openPermission
     * call.
     */
    @ReactMethod
    public void startSetting() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        currentActivity.startActivity(intent);
    }

    /**
     * Starts the video activity by action string, passing origin unchanged as the "params" extra.
     * Unlike openVideoUrl, a failure to start is not caught here.
     */
    @ReactMethod
    public void startVideoActivityFromJS(String origin, ReadableMap params) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        LaunchParams p = new Gson().fromJson(origin, LaunchParams.class);
        if (p == null) {
            p = new LaunchParams();
            p.bundleName = origin;
        }
        Intent intent = new Intent();
        intent.setAction("cn.ralnotra.boss.activity.video.RNVideoActivity");
        intent.putExtra("params", origin);
        if (null != params) {
            intent.putExtra("INTENT_VIDEO_PARAMS", mapToBundle(params));
        }
        currentActivity.startActivity(intent);
    }
}
