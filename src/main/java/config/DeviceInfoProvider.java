/*
 * Builds a JSON string of device facts from Build and the context's package name, together with
 * the push device token cached in an eagerly created singleton.
 */
package config;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts for JS (getDeviceInfo) together with the push device token saved when push
 * registers.
 */
public final class DeviceInfoProvider {
    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    /**
     * Volatile so that a token saved on one thread is seen by toJson on another; it stays empty
     * until saveDeviceToken runs.
     */
    private volatile String deviceToken = "";

    private DeviceInfoProvider() {
    }

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    public void saveDeviceToken(String token) {
        // A null token is stored as empty, so the JSON field is always a string.
        deviceToken = token == null ? "" : token;
    }

    public String toJson(Context context) {
        // A new object is built on each call, so each result reflects the token at that moment.
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            json.put("packageName", context.getPackageName());
            json.put("deviceToken", deviceToken);
        } catch (JSONException ignored) {
            // put only throws for non-finite numbers
        }
        return json.toString();
    }
}
