package cn.ralnotra.boss.host;

import android.app.Activity;

import cn.ralnotra.boss.MainApplication;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rnengine.JsEngine;
import updateserver.UpdateServer;

/**
 * Plays the JS side: gets a native module through the app's own React packages as the React host
 * does, calls one @ReactMethod by JS module and method name with JSON arguments (Promise and
 * Callback parameters are supplied, as JS does), runs the app until the promise settles, and prints
 * what it resolved or rejected and the events sent to JS.
 *
 * mvn -B -ntp -q test -Dtest=JsCall -Dsurefire.failIfNoSpecifiedTests=false \
 *   -Djs.module=JSBundleMod -Djs.method=getMeta -Djs.args='["home"]'
 * Optional: -Djs.updates=folder (serve it as the update server), -Djs.activity=class (the current
 * activity), -Djs.wait=ms (how long to run without a promise, default 3000),
 * -Drobolectric.logging=stdout (the app's log).
 */
@RunWith(RobolectricTestRunner.class)
public class JsCall {
    /** What came back: the sync return value, the settled promise, the callbacks' calls. */
    public static final class Result {
        public Object returned;
        public Object resolved;
        public Object rejected;
        public final List<String> callbacks = new java.util.ArrayList<>();

        public boolean settled() {
            return resolved != null || rejected != null;
        }
    }

    @Test
    public void call() throws Exception {
        String module = System.getProperty("js.module");
        Assume.assumeTrue("set -Djs.module and -Djs.method", module != null);
        AppHost.bindServices();
        String updates = System.getProperty("js.updates");
        UpdateServer server = updates == null ? null : AppHost.serveUpdates(new File(updates));
        String activity = System.getProperty("js.activity");
        Activity current = activity == null ? null
                : Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class)).setup().get();
        JsEngine.clear();
        Result result = call(module, System.getProperty("js.method"), System.getProperty("js.args", "[]"),
                current, Long.getLong("js.wait", 3000));
        print(result);
        if (server != null) {
            System.out.println("update server: " + server.requests());
            server.stop();
        }
    }

    public static Result call(String moduleName, String methodName, String jsonArgs) throws Exception {
        return call(moduleName, methodName, jsonArgs, null, 3000);
    }

    public static Result call(String moduleName, String methodName, String jsonArgs, Activity current, long waitMs) throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(AppHost.app());
        JsEngine.attach(context);
        if (current != null) {
            context.onHostResume(current);
        }
        NativeModule module = module(context, moduleName);
        Method method = method(module, methodName);
        JSONArray json = new JSONArray(jsonArgs);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        Result result = new Result();
        boolean hasPromise = false;
        for (int i = 0, j = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                hasPromise = true;
                args[i] = new PromiseImpl(values -> result.resolved = values.length > 0 ? values[0] : "null",
                        values -> result.rejected = values[0]);
            } else if (types[i] == Callback.class) {
                int index = i;
                args[i] = (Callback) values -> result.callbacks.add("callback " + index + " " + Arrays.deepToString(values));
            } else {
                args[i] = convert(json.isNull(j) ? null : json.get(j), types[i]);
                j++;
            }
        }
        System.out.println("JS -> " + moduleName + "." + methodName + " " + jsonArgs);
        method.setAccessible(true);
        result.returned = method.invoke(module, args);
        if (hasPromise) {
            AppHost.pump(waitMs, result::settled);
        } else {
            AppHost.pump(waitMs, () -> false);
        }
        return result;
    }

    /** As the React host finds it: a lazy package's getModule, else the package's module list. */
    private static NativeModule module(ReactApplicationContext context, String name) {
        for (ReactPackage pkg : MainApplication.Instance().getPackages()) {
            if (pkg instanceof BaseReactPackage) {
                NativeModule module = ((BaseReactPackage) pkg).getModule(name, context);
                if (module != null) {
                    return module;
                }
                continue;
            }
            for (NativeModule module : pkg.createNativeModules(context)) {
                if (module.getName().equals(name)) {
                    return module;
                }
            }
        }
        throw new IllegalArgumentException("no native module " + name + " in the app's packages");
    }

    private static Method method(NativeModule module, String name) {
        for (Class<?> type = module.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + name + " in " + module.getName());
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null) {
            return type == boolean.class ? false : type.isPrimitive() ? convert(0, type) : null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        if (type == ReadableMap.class) {
            return map((JSONObject) value);
        }
        if (type == ReadableArray.class) {
            return array((JSONArray) value);
        }
        throw new IllegalArgumentException("unsupported parameter type " + type);
    }

    private static JavaOnlyMap map(JSONObject json) throws Exception {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof JSONObject) {
                map.putMap(key, map((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, array((JSONArray) value));
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    private static JavaOnlyArray array(JSONArray json) throws Exception {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof JSONObject) {
                array.pushMap(map((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(array((JSONArray) value));
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    public static void print(Result result) {
        if (result.returned != null) {
            System.out.println("returned: " + result.returned);
        }
        if (result.resolved != null) {
            System.out.println("promise resolved: " + result.resolved);
        } else if (result.rejected != null) {
            System.out.println("promise rejected: " + result.rejected);
        }
        result.callbacks.forEach(System.out::println);
        System.out.println("events sent to JS:");
        JsEngine.sent().forEach(line -> System.out.println("  " + line));
    }
}
