/*
 * Exposes device details, environment switching, permission status and performance sampling to
 * React Native JavaScript as the native module "DeviceMod". The constructor reads the brand and
 * the stored environment, registers the module for host lifecycle callbacks and creates the
 * performance monitor. enableFps is set first from the environment and later from JS, and it
 * decides whether pause and resume stop and restart sampling. Most promise methods put their value
 * under "data" in a ReactMapFactory map before resolving. The environment is read and written
 * through ServiceManager settings under ConfigKeys.ENV, and a change also resets BundleCache and
 * posts an EnvChangedEvent on the default EventBus.
 */
package cn.ralnotra.boss.universal.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.device.DeviceManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.toolkit.ApkInstaller;
import app.toolkit.PushHelper;
import app.toolkit.ScreenUtils;

import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import config.DeviceInfoProvider;

import common.DeviceIdProvider;
import common.NetworkUtils;
import util.ReactMapFactory;

import config.ConfigKeys;

import events.EnvChangedEvent;

import performance.PerformanceMonitor;

import rnbundle.BundleCache;

public class DeviceModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Kept for the screen, network, content resolver and permission lookups below.
     */
    private ReactApplicationContext mContext;
    /**
     * Created once in the constructor; FPS start, stop and reads all go through this instance.
     */
    private PerformanceMonitor mPerformanceHandler;

    /**
     * Captured once from Build.BRAND; getSN and getVendor read it and never refresh it.
     */
    private String vendorName = "";
    private boolean isOnline = false;
    /**
     * Gates the lifecycle callbacks. It starts true off "prod" and false on "prod" until JS calls
     * enableFpsCapture.
     */
    private boolean enableFps = false;

    public DeviceModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
        vendorName = Build.BRAND;
        // Without this registration React would not call onHostResume, onHostPause or
        // onHostDestroy on this module.
        mContext.addLifecycleEventListener(this);
        // The field is null in a fresh instance, so init runs once per construction, before any
        // start call.
        if (mPerformanceHandler == null) {
            mPerformanceHandler = new PerformanceMonitor();
            mPerformanceHandler.init(context);
        }
        // Falls back to the ServiceManager default when nothing is stored. Example: stored "PROD"
        // gives isOnline true and FPS off; stored "test" gives FPS on.
        String env = ServiceManager.getInstance().getStringSetting(ConfigKeys.ENV, ServiceManager.getInstance().getDefaultEnv());
        isOnline = env.equalsIgnoreCase("prod");
        if (!isOnline) {
            enableFps = true;
        }
    }

    @ReactMethod
    private void getSN(Promise promise) {
        WritableMap json = ReactMapFactory.create();
        String SN = "";
        // The serial is read only when the brand matches this string, ignoring case; on other
        // devices JS gets an empty string.
        if (vendorName.equalsIgnoreCase("Urovo")) {
            DeviceManager dm = new DeviceManager();
            SN = dm.getDeviceId();
        }
        json.putString("data", SN);
        promise.resolve(json);
    }

    @ReactMethod
    @SuppressLint("InternalInsetResource")
    private void getStatusBarHeight(Promise promise) {
        WritableMap json = ReactMapFactory.create();
        int height = ScreenUtils.getStatusBarHeight(this.mContext);
        // The height goes to JS as a number through putDouble, in whatever unit ScreenUtils
        // returns.
        json.putDouble("data", height);
        promise.resolve(json);
    }

    @ReactMethod
    private void getUniqueId(Promise promise) {
        WritableMap json = ReactMapFactory.create();
        DeviceIdProvider dp = DeviceIdProvider.create(mContext);
        String oaid = dp.getPrimaryId();
        String udid = dp.getSecondaryId();
        String vaid = dp.getTertiaryId();
        // Each non-null id overwrites "data", so later ones win. ANDROID_ID is checked last and
        // replaces any earlier one whenever it is non-null. If all four are null, the map has no
        // "data" key.
        String deviceId = null;
        if (oaid != null) {
            deviceId = oaid;
            json.putString("data", deviceId);
        }
        if (udid != null) {
            deviceId = udid;
            json.putString("data", deviceId);
        }
        if (vaid != null) {
            deviceId = vaid;
            json.putString("data", deviceId);
        }
        deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            json.putString("data", deviceId);
        }
        promise.resolve(json);
    }

    @ReactMethod
    private void getVendor(Promise promise) {
        WritableMap json = ReactMapFactory.create();
        json.putString("data", vendorName);
        promise.resolve(json);
    }

    @ReactMethod
    public void enableFpsCapture(boolean enable) {
        if (mPerformanceHandler == null) {
            return;
        }
        // The choice is stored before acting, so later resume and pause calls follow it.
        enableFps = enable;
        if (enable) {
            mPerformanceHandler.start();
        } else {
            mPerformanceHandler.stop();
        }
    }

    @ReactMethod
    public void getCurIp(Promise promise) {
        String ip = NetworkUtils.getIp(mContext);
        WritableMap json = ReactMapFactory.create();
        json.putString("data", ip);
        promise.resolve(json);
    }

    /**
     * Runs synchronously on the JS thread and hands the JSON string straight back instead of going
     * through a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceInfo() {
        String info = DeviceInfoProvider.getInstance().toJson(mContext);
        return info;
    }

    @ReactMethod
    public void getEnv(Promise promise) {
        // Uses the same lookup as the constructor, so it reflects any value saved by setEnv.
        String env = ServiceManager.getInstance().getStringSetting(ConfigKeys.ENV, ServiceManager.getInstance().getDefaultEnv());
        WritableMap json = ReactMapFactory.create();
        json.putString("data", env);
        promise.resolve(json);
    }

    @ReactMethod
    public void getFpsCapture(Promise promise) {
        WritableMap json = ReactMapFactory.create();
        WritableMap data = Arguments.createMap();
        // Both values come from the monitor as strings and are nested under data.fps and
        // data.timestamp.
        data.putString("fps", mPerformanceHandler.getFps());
        data.putString("timestamp", mPerformanceHandler.getTimestamp());
        json.putMap("data", data);
        promise.resolve(json);
    }

    @ReactMethod
    public void getMemoryCapture(Promise promise) {
        Map<String, String> map = PerformanceMonitor.getMemoryInfo(mContext);
        WritableMap json = ReactMapFactory.create();
        WritableMap data = Arguments.createMap();
        // Copies each memory entry as a string. The key names are whatever PerformanceMonitor
        // returns.
        for (String key : map.keySet()) {
            data.putString(key, map.get(key));
        }
        json.putMap("data", data);
        promise.resolve(json);
    }

    @ReactMethod
    public void getNetworkInfo(Promise promise) {
        String network = NetworkUtils.getNetworkType(mContext);
        WritableMap json = ReactMapFactory.create();
        json.putString("data", network);
        promise.resolve(json);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "DeviceMod";
    }

    @Override
    public void onHostDestroy() {
        if (enableFps) {
            mPerformanceHandler.stop();
        }
    }

    @Override
    public void onHostPause() {
        // Sampling follows the foreground only while enableFps is on: pause stops it and resume
        // restarts it.
        if (enableFps) {
            if (mPerformanceHandler != null) {
                mPerformanceHandler.stop();
            }
        }
    }

    @Override
    public void onHostResume() {
        if (enableFps) {
            if (mPerformanceHandler != null) {
                mPerformanceHandler.start();
            }
        }
    }

    @ReactMethod
    public void permissions(Promise promise) {
        // checkSelfPermission gives 0 when granted and -1 when denied. Paired checks are summed,
        // so the result is ≥ 0 only when both are granted: 0+0=0 is true, 0+(-1)=-1 is false.
        int cameraGranted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        int extraGranted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int locationGranted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                + ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int audioGranted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        // The notification flag comes from PushHelper, not from a runtime permission check.
        boolean noticeGranted = PushHelper.isPushEnabled();
        WritableMap json = Arguments.createMap();
        json.putBoolean("camera", cameraGranted >= 0);
        json.putBoolean("external", extraGranted >= 0);
        json.putBoolean("location", locationGranted >= 0);
        json.putBoolean("audio", audioGranted >= 0);
        json.putBoolean("notification", noticeGranted);
        WritableMap data = ReactMapFactory.create();
        data.putMap("data", json);
        promise.resolve(data);
    }

    @ReactMethod
    public void sendMessageToNative(String str) {
        // Emits the string to JS listeners as the "onMessageFromNative" device event.
        getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("onMessageFromNative", str);
    }

    @ReactMethod
    public void setEnv(String env, Promise promise) {
        String cur = ServiceManager.getInstance().getStringSetting(ConfigKeys.ENV, ServiceManager.getInstance().getDefaultEnv());
        // The comparison ignores case, so "Prod" against "prod" changes nothing. On a real change
        // the value is stored, the bundle cache is reset and subscribers are notified. JS gets
        // true in either case.
        if (!cur.equalsIgnoreCase(env)) {
            ServiceManager.getInstance().putStringSetting(ConfigKeys.ENV, env);
            BundleCache.reset();
            EventBus.getDefault().post(new EnvChangedEvent());
        }
        WritableMap json = ReactMapFactory.create();
        json.putBoolean("data", true);
        promise.resolve(json);
    }

    @ReactMethod
    public void upgradeApk(String url, String md5) {
        // A null or empty URL returns silently. The md5 value is passed to the installer
        // unchecked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ApkInstaller.download(mContext, url, md5);
    }
}
