// Stand-in for the Umeng push server and the device's connection to it (no server is reachable here): a
// run tells it to register the device (or refuse), to confirm or refuse aliases, and to deliver messages,
// which reach the handlers the app installed on PushAgent.
package com.umeng.message;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalPushService {
    /** display_type of a message shown inside the app instead of as a notification. */
    public static final String DISPLAY_TYPE_IN_APP = "inapp";

    private static PushAgent agent;
    private static UPushRegisterCallback pending;
    private static String deviceToken;
    private static boolean refuseAliases;
    private static final Map<String, String> ALIASES = new LinkedHashMap<>();

    private LocalPushService() {
    }

    static synchronized void register(PushAgent pushAgent, UPushRegisterCallback callback) {
        agent = pushAgent;
        if (deviceToken != null) {
            callback.onSuccess(deviceToken);
        } else {
            pending = callback;
        }
    }

    /** The server gives the device its token; a waiting register call succeeds, later ones get the same token. */
    public static synchronized void registerDevice(String token) {
        deviceToken = token;
        if (pending != null) {
            UPushRegisterCallback callback = pending;
            pending = null;
            callback.onSuccess(token);
        }
    }

    /** The server refuses the waiting register call. */
    public static synchronized void refuseRegistration(String code, String desc) {
        if (pending != null) {
            UPushRegisterCallback callback = pending;
            pending = null;
            callback.onFailure(code, desc);
        }
    }

    public static synchronized void refuseAliases(boolean refuse) {
        refuseAliases = refuse;
    }

    static synchronized void addAlias(String alias, String type, UPushAliasCallback callback) {
        if (deviceToken == null || refuseAliases) {
            callback.onMessage(false, deviceToken == null ? "device not registered" : "alias refused");
            return;
        }
        ALIASES.put(type, alias);
        callback.onMessage(true, "alias " + type + "=" + alias + " added");
    }

    static synchronized void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        if (refuseAliases || !alias.equals(ALIASES.get(type))) {
            callback.onMessage(false, "alias " + type + "=" + alias + " not removed");
            return;
        }
        ALIASES.remove(type);
        callback.onMessage(true, "alias " + type + "=" + alias + " removed");
    }

    /** Alias type to alias, as the server holds them for this device. */
    public static synchronized Map<String, String> aliases() {
        return new LinkedHashMap<>(ALIASES);
    }

    /**
     * Delivers a message JSON ({"display_type":"notification"|"inapp","body":{title,text,ticker,custom,
     * after_open}}) to the registered device; false when no device is registered or it was not shown.
     */
    public static boolean deliver(String json) throws JSONException {
        PushAgent target;
        synchronized (LocalPushService.class) {
            target = deviceToken != null ? agent : null;
        }
        return target != null && target.deliver(new UMessage(new JSONObject(json)));
    }

    /** Forgets the device, its aliases and any waiting request. */
    public static synchronized void reset() {
        agent = null;
        pending = null;
        deviceToken = null;
        refuseAliases = false;
        ALIASES.clear();
    }
}
