/*
 * Answers JavaScript queries about the app build under the name BuildConfigMod. Each value comes
 * from the ServiceManager singleton; getAppInfo returns directly as a blocking synchronous call,
 * and the rest resolve a promise with a map whose "data" key holds the value. getBuildTimestamp
 * formats the last update time as text before returning it.
 */
package cn.ralnotra.boss.universal.modules;

import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import util.ReactMapFactory;

public class BuildConfigModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;

    public BuildConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "BuildConfigMod";
    }

    /**
     * Blocking synchronous call, so JavaScript gets the string directly.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppInfo() {
        return ServiceManager.getInstance().getAppInfo();
    }

    /**
     * Formats the last update time in the device's default time zone as year-month-day, a dot,
     * then 24-hour time with seconds.
     */
    @ReactMethod
    public void getBuildTimestamp(Promise promise) {
        WritableMap map = ReactMapFactory.createMap();
        Timestamp timestamp = new Timestamp(ServiceManager.getInstance().getLastUpdateTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss");
        String date = simpleDateFormat.format(timestamp);
        map.putString("data", date);
        promise.resolve(map);
    }

    /**
     * Resolves {data: isDebugEnabled}, the same flag that gates the Sentry events in ActivityMod.
     */
    @ReactMethod
    public void getDebug(Promise p_Promise) {
        WritableMap map = ReactMapFactory.createMap();
        map.putBoolean("data", ServiceManager.getInstance().isDebugEnabled());
        p_Promise.resolve(map);
    }

    /**
     * Resolves {data: getDefaultEnv}.
     */
    @ReactMethod
    public void getEnv(Promise promise) {
        WritableMap map = ReactMapFactory.createMap();
        map.putString("data", ServiceManager.getInstance().getDefaultEnv());
        promise.resolve(map);
    }

    @ReactMethod
    public void getVersionCode(Promise p_Promise) {
        WritableMap map = ReactMapFactory.createMap();
        // Resolves the value of getVersionCode as an int.
        map.putInt("data", ServiceManager.getInstance().getVersionCode());
        p_Promise.resolve(map);
    }

    @ReactMethod
    public void getVersionName(Promise p_Promise) {
        WritableMap map = ReactMapFactory.createMap();
        // Resolves the value of ServiceManager.getVersionName().
        map.putString("data", ServiceManager.getInstance().getVersionName());
        p_Promise.resolve(map);
    }

    @ReactMethod
    public void isRelease(Promise p_Promise) {
        WritableMap map = ReactMapFactory.createMap();
        // Resolves the value of ServiceManager.isRelease().
        map.putBoolean("data", ServiceManager.getInstance().isRelease());
        p_Promise.resolve(map);
    }
}
