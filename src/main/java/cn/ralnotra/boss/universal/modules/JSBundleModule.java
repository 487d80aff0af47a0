/*
 * Lets React Native JavaScript manage downloadable sub-app bundles through the native module
 * "JSBundleMod". It clears a bundle's cache and starts downloads through BundleDownloader and
 * BundleUpdater. It reads metadata and existence through PluginLoader, lists sub-apps from the
 * current environment's manifest.meta, and stores the current web bundle in ServiceManager. Data
 * going to JS flows JSONObject → toMap/toArray (plain Map and Object[] trees) →
 * toWritableMap/toWritableArray. Data coming from JS flows ReadableMap → toJsonObject/toJsonArray
 * → JSON string. The listing methods and getCurrWebBundle answer failures with an empty map, and
 * setCurrWebBundle ignores them.
 */
package cn.ralnotra.boss.universal.modules;

import android.text.TextUtils;

import app.toolkit.DownloadPaths;
import app.toolkit.FileUtils;

import app.update.BundleDownloader;
import app.update.BundleMeta;
import app.update.BundleUpdater;
import app.update.PluginLoader;

import cn.ralnotra.boss.universal.services.ServiceManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import config.AppConfig;

import util.ReactMapFactory;

import config.ConfigKeys;

import rnbundle.BundleCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBundleModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext mContext;

    public JSBundleModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "JSBundleMod";
    }

    @ReactMethod
    private void clearCache(String bundleName, Promise promise) {
        // Resolves true right after BundleCache.clear returns, whatever that call did.
        BundleCache.clear(bundleName);
        WritableMap data = ReactMapFactory.create();
        data.putBoolean("data", true);
        promise.resolve(data);
    }

    /**
     * Converts one manifest entry and then sets "name" to the bundle key, replacing any "name"
     * field inside the entry. If toMap throws, the empty map created above is returned, without
     * "name".
     */
    private WritableMap covert2SubAppInfoMap(String bundleName, JSONObject meta) {
        WritableMap info = Arguments.createMap();
        try {
            info = toWritableMap(toMap(meta));
            info.putString("name", bundleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @ReactMethod
    private void download(String bundleName) {
        // The downloader gets the context before the updater checks, so any download the check
        // starts has it. True is passed as the second argument.
        BundleDownloader.getInstance().prepare(mContext);
        BundleUpdater.getInstance().checkSubApp(bundleName, true);
    }

    @ReactMethod
    private void downloads() {
        BundleDownloader.getInstance().prepare(mContext);
        // Same preparation as download, but the check covers every sub-app in one call.
        BundleUpdater.getInstance().checkAllSubApps(true);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    private WritableMap getCurrWebBundle() {
        try {
            // Any exception, such as an unparsable stored string, ends in the empty map below.
            String webBundle = ServiceManager.getInstance().getCurrentWebCode();
            return toWritableMap(toMap(new JSONObject(webBundle)));
        } catch (Exception e) {
        }
        return Arguments.createMap();
    }

    @ReactMethod
    private void getMeta(String bundleName, Promise promise) {
        PluginLoader loader = PluginLoader.findPlugin(bundleName);
        BundleMeta meta = loader.getMeta(mContext);
        // A missing meta is replaced by a default BundleMeta, so JS gets that object's default
        // field values instead of an error.
        if (null == meta) {
            meta = new BundleMeta();
        }
        WritableMap data = Arguments.createMap();
        data.putString("version", meta.getVersion());
        data.putString("buildAt", meta.getBuildAt());
        data.putString("base", meta.getBase());
        data.putString("summary", meta.getSummary());
        WritableMap info = ReactMapFactory.create();
        info.putMap("data", data);
        promise.resolve(info);
    }

    @ReactMethod
    private void getSubapps(Promise promise) {
        try {
            String env = ServiceManager.getInstance().getStringSetting(ConfigKeys.ENV, AppConfig.getInstance().getDefaultEnv());
            // The download root is joined without adding a separator. Example: root "/d/" and env
            // "test" give "/d/test/manifest.meta".
            String path = DownloadPaths.getInstance().getDownloadRoot() + env + "/manifest.meta";
            File meta = new File(path);
            String info = FileUtils.readFile(meta);
            JSONObject metaJson = new JSONObject(info);
            // The general → android → apps path is required, and any missing level throws into the
            // catch below. webapps is optional, because optJSONObject returns null.
            JSONObject generalObj = metaJson.getJSONObject("general");
            JSONObject platformObj = generalObj.getJSONObject("android");
            JSONObject appsObj = platformObj.getJSONObject("apps");
            JSONObject webappsObj = platformObj.optJSONObject("webapps");

            WritableMap data = Arguments.createMap();
            String bundleName = null;
            Iterator<String> itr = appsObj.keys();
            while (itr.hasNext()) {
                bundleName = itr.next();
                JSONObject appObj = appsObj.getJSONObject(bundleName);
                // Entries are keyed by bundle name. A webapps entry with the same name as an apps
                // entry replaces it, because it is put later.
                data.putMap(bundleName, covert2SubAppInfoMap(bundleName, appObj));
            }
            if (webappsObj != null) {
                itr = webappsObj.keys();
                while (itr.hasNext()) {
                    bundleName = itr.next();
                    JSONObject appObj = webappsObj.getJSONObject(bundleName);
                    data.putMap(bundleName, covert2SubAppInfoMap(bundleName, appObj));
                }
            }

            promise.resolve(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, from the file read to JSON parsing, resolves an empty map rather than
            // rejecting, so JS cannot tell an error from an empty manifest.
            promise.resolve(Arguments.createMap());
        }
    }

    @ReactMethod
    private void getSubappsByMenuCode(Promise promise) {
        try {
            String env = ServiceManager.getInstance().getStringSetting(ConfigKeys.ENV, AppConfig.getInstance().getDefaultEnv());
            String path = DownloadPaths.getInstance().getDownloadRoot() + env + "/manifest.meta";
            File meta = new File(path);
            String info = FileUtils.readFile(meta);
            JSONObject metaJson = new JSONObject(info);
            JSONObject generalObj = metaJson.getJSONObject("general");
            JSONObject platformObj = generalObj.getJSONObject("android");
            JSONObject appsObj = platformObj.getJSONObject("apps");
            JSONObject webappsObj = platformObj.optJSONObject("webapps");

            WritableMap data = Arguments.createMap();
            String bundleName = null;
            String menuCode = null;
            Iterator<String> itr = appsObj.keys();
            while (itr.hasNext()) {
                bundleName = itr.next();
                JSONObject appObj = appsObj.getJSONObject(bundleName);
                // Entries are keyed by menuCode instead of bundle name. An entry without a
                // menuCode, or with an empty one, is skipped.
                menuCode = appObj.optString("menuCode", "");
                if (!TextUtils.isEmpty(menuCode)) {
                    // Two entries sharing a menuCode leave only the last one put, and webapps
                    // entries are put after apps entries.
                    data.putMap(menuCode, covert2SubAppInfoMap(bundleName, appObj));
                }
            }
            if (webappsObj != null) {
                itr = webappsObj.keys();
                while (itr.hasNext()) {
                    bundleName = itr.next();
                    JSONObject appObj = webappsObj.getJSONObject(bundleName);
                    menuCode = appObj.optString("menuCode", "");
                    if (!TextUtils.isEmpty(menuCode)) {
                        data.putMap(menuCode, covert2SubAppInfoMap(bundleName, appObj));
                    }
                }
            }
            promise.resolve(data);
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(Arguments.createMap());
        }
    }

    @ReactMethod
    private void hasExisted(String bundleName, Promise promise) {
        PluginLoader loader = PluginLoader.findPlugin(bundleName);
        WritableMap data = ReactMapFactory.create();
        // Reports what PluginLoader.isExisted returns for the bundle's loader.
        data.putBoolean("data", loader.isExisted(mContext));
        promise.resolve(data);
    }

    /**
     * Runs synchronously and returns nothing to JS, so the caller cannot see whether the save
     * succeeded.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    private void setCurrWebBundle(ReadableMap webBundle) {
        try {
            // The map is serialised to a JSON string, which getCurrWebBundle later parses back.
            String config = toJsonObject(webBundle).toString();
            ServiceManager.getInstance().setCurrentWebCode(config);
        } catch (Exception e) {
        }
    }

    /**
     * Walks the array in index order, replacing nested objects with Maps and nested arrays with
     * Object[], so the result holds no org.json containers. A JSON null stays as the
     * JSONObject.NULL sentinel.
     */
    public static Object[] toArray(JSONArray array) throws JSONException {
        Object[] results = new Object[array.length()];
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject)value);
            }
            if (value instanceof JSONArray) {
                value = toArray((JSONArray)value);
            }
            results[i] = value;
        }
        return results;
    }

    /**
     * Each element is written at its own index. A JSONException on one element is swallowed, and
     * the loop continues with the rest.
     */
    private static JSONArray toJsonArray(ReadableArray readableArray) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            ReadableType type = readableArray.getType(i);
            try {
                if (type == ReadableType.Null) {
                    array.put(i, null);
                } else if (type == ReadableType.Number) {
                    // Every number goes through getDouble, so an integer such as 3 becomes 3.0.
                    array.put(i, readableArray.getDouble(i));
                } else if (type == ReadableType.String) {
                    array.put(i, readableArray.getString(i));
                } else if (type == ReadableType.Boolean) {
                    array.put(i, readableArray.getBoolean(i));
                } else if (type == ReadableType.Map) {
                    JSONObject json = toJsonObject(readableArray.getMap(i));
                    array.put(i, json);
                } else if (type == ReadableType.Array) {
                    JSONArray json = toJsonArray(readableArray.getArray(i));
                    array.put(i, json);
                }
            } catch (JSONException e) {}
        }
        return array;
    }

    /**
     * Rebuilds a JS map as a JSONObject, recursing into nested maps and arrays. A JSONException on
     * one key is swallowed, and the remaining keys are still written.
     */
    private static JSONObject toJsonObject(ReadableMap readableMap) {
        ReadableMapKeySetIterator itr = readableMap.keySetIterator();
        String key = null;
        ReadableType type = null;
        JSONObject json = new JSONObject();
        while (itr.hasNextKey()) {
            key = itr.nextKey();
            type = readableMap.getType(key);
            try {
                if (type == ReadableType.Null) {
                    // putOpt does nothing when the value is null, so keys holding null are left
                    // out of the JSON.
                    json.putOpt(key, null);
                } else if (type == ReadableType.Number) {
                    json.put(key, readableMap.getDouble(key));
                } else if (type == ReadableType.String) {
                    json.put(key, readableMap.getString(key));
                } else if (type == ReadableType.Boolean) {
                    json.put(key, readableMap.getBoolean(key));
                } else if (type == ReadableType.Map) {
                    // requireNonNull turns an unexpected null nested map or array into an
                    // exception instead of recursing on null.
                    ReadableMap map = Objects.requireNonNull(readableMap.getMap(key));
                    json.put(key, toJsonObject(map));
                } else if (type == ReadableType.Array) {
                    ReadableArray array = Objects.requireNonNull(readableMap.getArray(key));
                    json.put(key, toJsonArray(array));
                }
            } catch (JSONException e) {}
        }
        return json;
    }

    /**
     * Same recursion as toArray, but for objects. Nested objects become Maps, arrays become
     * Object[], and JSONObject.NULL stays a sentinel. The key order follows HashMap, not the
     * source.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject)value);
            }
            if (value instanceof JSONArray) {
                value = toArray((JSONArray)value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Uses separate if checks rather than else-if, so each element is tested against every branch.
     * Maps and Object[] are converted recursively through toWritableMap and toWritableArray.
     */
    private static WritableArray toWritableArray(Object[] objArray) {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < objArray.length; i++) {
            Object value = objArray[i];
            if (value == null) {
                array.pushNull();
            }
            if (value instanceof Boolean) {
                array.pushBoolean((Boolean)value);
            }
            if (value instanceof Double) {
                array.pushDouble((Double)value);
            }
            if (value instanceof Integer) {
                array.pushInt((Integer)value);
            }
            if (value instanceof String) {
                array.pushString((String)value);
            }
            if (value instanceof Map) {
                array.pushMap(toWritableMap((Map<String, Object>)value));
            }
            if (value.getClass().isArray()) {
                array.pushArray(toWritableArray((Object[])value));
            }
        }
        return array;
    }

    /**
     * Example: {"a":1,"b":{"c":true}} becomes a with putInt 1 and b as a nested map with c true. A
     * value that fits no branch, such as the JSONObject.NULL sentinel, gets no key.
     */
    private static WritableMap toWritableMap(Map<String, Object> jsonMap) {
        WritableMap writableMap = Arguments.createMap();
        Iterator<Map.Entry<String, Object>> iterator = jsonMap.entrySet().iterator();
        Map.Entry<String, Object> pair;
        Object value;
        while (iterator.hasNext()) {
            pair = iterator.next();
            value = pair.getValue();
            if (value == null) {
                writableMap.putNull(pair.getKey());
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(pair.getKey(), (Boolean)value);
            } else if (value instanceof Double) {
                writableMap.putDouble(pair.getKey(), (Double)value);
            } else if (value instanceof Integer) {
                writableMap.putInt(pair.getKey(), (Integer)value);
            } else if (value instanceof String) {
                writableMap.putString(pair.getKey(), (String)value);
            } else if (value instanceof Map) {
                writableMap.putMap(pair.getKey(), toWritableMap((Map<String, Object>)value));
            } else if (value.getClass().isArray()) {
                writableMap.putArray(pair.getKey(), toWritableArray((Object[])value));
            }
            // Removing each entry as it is consumed leaves the caller's map empty afterwards; the
            // callers here pass maps freshly built by toMap.
            iterator.remove();
        }
        return writableMap;
    }
}
