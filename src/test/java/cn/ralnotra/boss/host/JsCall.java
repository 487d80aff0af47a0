/*
 * Stands in for JavaScript calling native modules, both as a runnable test driven by system
 * properties and as static helpers other tests use. A call goes context, then module, then call: a
 * fresh ReactApplicationContext attached to JsEngine, a module looked up through the app's
 * packages, and a reflective call of its @ReactMethod with Promise and Callback parameters filled
 * in and the others converted in order from a JSON array. The call then runs the main looper until
 * its promise settles or the wait ends, and returns the Result that the promise and callbacks
 * wrote to. events and awaitEvent read the lines JsEngine logged as sent to JS.
 */
package cn.ralnotra.boss.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
        /**
         * A promise resolved with JS null is stored as the string "null", so this stays non-null
         * once settled.
         */
        public Object resolved;
        public Object rejected;
        /**
         * One entry per callback invocation, as "callback i [values]" with i the parameter's
         * position.
         */
        public final List<String> callbacks = new java.util.ArrayList<>();
        /** What JS heard, in order: "return x", "resolve x", "reject code message". */
        private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

        public boolean settled() {
            // True after the first resolve or reject; the promise ignores any later settling.
            return resolved != null || rejected != null;
        }

        /** The resolved value as the map JS receives (null if not resolved). */
        public ReadableMap map() {
            // Throws ClassCastException when the promise resolved to anything but a map.
            return (ReadableMap) resolved;
        }

        @Override
        public String toString() {
            return heard.toString();
        }
    }

    @Test
    public void call() throws Exception {
        String module = System.getProperty("js.module");
        // Assume skips rather than fails, so ordinary test runs pass over this entry point.
        Assume.assumeTrue("set -Djs.module and -Djs.method", module != null);
        AppHost.bindServices();
        String updates = System.getProperty("js.updates");
        // serveUpdates also points the app's UPDATE_URL preference at the server.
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
        // Each call builds a new context and looks the module up again.
        return call(module(context(current), moduleName), methodName, jsonArgs, waitMs);
    }

    /** A new context as the React host gives its modules, with current (if any) as its activity. */
    public static ReactApplicationContext context(Activity current) {
        ReactApplicationContext context = new ReactApplicationContext(AppHost.app());
        JsEngine.attach(context);
        if (current != null) {
            // onHostResume is how React Native gives a context its current activity, which modules
            // read to start activities.
            context.onHostResume(current);
        }
        return context;
    }

    /** Calls a method of a module JS already holds; runs the app up to waitMs until the promise settles. */
    public static Result call(NativeModule module, String methodName, String jsonArgs, long waitMs) throws Exception {
        // The first @ReactMethod with that name wins, so overloads are not told apart.
        Method method = method(module, methodName);
        JSONArray json = new JSONArray(jsonArgs);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        Result result = new Result();
        boolean hasPromise = false;
        // i walks the Java parameters and j the JSON arguments; Promise and Callback take no JSON
        // slot. For (String, ReadableMap, Promise) and ["a", {}]: i=0 takes j=0, i=1 takes j=1,
        // i=2 gets the promise.
        for (int i = 0, j = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                hasPromise = true;
                args[i] = promise(result);
            } else if (types[i] == Callback.class) {
                // A final copy of i for the lambda; the index names the callback in the record.
                int index = i;
                args[i] = (Callback) values -> result.callbacks.add("callback " + index + " " + Arrays.deepToString(values));
            } else {
                // JSONArray.isNull is also true past the array's end, so missing trailing
                // arguments arrive as null, false or zero.
                args[i] = convert(json.isNull(j) ? null : json.get(j), types[i]);
                j++;
            }
        }
        System.out.println("JS -> " + module.getName() + "." + methodName + " " + jsonArgs);
        // Lets non-public @ReactMethods be called too.
        method.setAccessible(true);
        // An exception thrown by the method reaches the caller wrapped in
        // InvocationTargetException.
        result.returned = method.invoke(module, args);
        if (method.getReturnType() != void.class) {
            result.heard.add("return " + result.returned);
        }
        // With a promise the pump stops as soon as it settles; without one it runs the whole wait
        // so posted work and events can finish.
        if (hasPromise) {
            AppHost.pump(waitMs, result::settled);
        } else {
            AppHost.pump(waitMs, () -> false);
        }
        return result;
    }

    /** Settles once, as a JS promise does. */
    private static Promise promise(Result result) {
        return new PromiseImpl(values -> {
            if (!result.settled()) {
                // values[0] is the resolved value; JS null is stored as "null" so settled() turns
                // true.
                result.resolved = values[0] == null ? "null" : values[0];
                result.heard.add("resolve " + result.resolved);
            }
        }, null) {
            /** The error JS gets, as PromiseImpl builds it but for the stack trace (a native array). */
            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
                if (!result.settled()) {
                    // Defaults as JS sees them: reject(null, null, new IOException("timeout"),
                    // null) gives code EUNSPECIFIED and message timeout; with no throwable either,
                    // the message is "Error not specified."
                    code = code == null ? "EUNSPECIFIED" : code;
                    message = message != null ? message : throwable != null ? throwable.getMessage() : "Error not specified.";
                    result.rejected = JavaOnlyMap.of("code", code, "message", message, "userInfo", userInfo);
                    result.heard.add("reject " + code + " " + message);
                }
            }
        };
    }

    /** As the React host finds it: a lazy package's getModule, else the package's module list. */
    public static NativeModule module(ReactApplicationContext context, String name) {
        // Packages are searched in the app's order and the first module with that name is
        // returned; MainApplication.Instance() needs the app already created, as Robolectric does
        // before each test.
        for (ReactPackage pkg : MainApplication.Instance().getPackages()) {
            if (pkg instanceof BaseReactPackage) {
                NativeModule module = ((BaseReactPackage) pkg).getModule(name, context);
                if (module != null) {
                    return module;
                }
                // A lazy package that lacks the module is skipped without asking it for its full
                // module list.
                continue;
            }
            // Other packages build all their modules for this context on each lookup.
            for (NativeModule module : pkg.createNativeModules(context)) {
                if (module.getName().equals(name)) {
                    return module;
                }
            }
        }
        throw new IllegalArgumentException("no native module " + name + " in the app's packages");
    }

    private static Method method(NativeModule module, String name) {
        // Walks up the superclasses, so inherited @ReactMethods count; getDeclaredMethods includes
        // private ones.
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
            // JSON null becomes false for boolean, zero of the type for int, long, double and
            // float, and null for reference types; another primitive such as short reaches the
            // final throw.
            return type == boolean.class ? false : type.isPrimitive() ? convert(0, type) : null;
        }
        if (type == String.class) {
            // Any JSON value becomes its text, so 5 arrives as "5".
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // A JSON string for a number parameter fails this cast with ClassCastException.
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
            // Returned as JSON gave it; a non-boolean value fails later in invoke.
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
        // Mirrors JS: every number is stored as a double, so {"n": 1} holds 1.0, and
        // JSONObject.NULL, not Java null, marks a JSON null.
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
            // Same mapping as map, pushed in array order.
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

    /** Events sent to JS so far under that name, as "{payload}". */
    public static List<String> events(String name) {
        // Idling first runs work still queued on the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        String prefix = "RCTDeviceEventEmitter.emit [" + name + ", ";
        for (String line : JsEngine.sent()) {
            if (line.startsWith(prefix)) {
                // Keeps the payload between the prefix and the closing bracket:
                // "RCTDeviceEventEmitter.emit [progress, {"p":1}]" gives {"p":1}.
                found.add(line.substring(prefix.length(), line.length() - 1));
            }
        }
        return found;
    }

    /** Waits (up to 5 s, running the main looper) for an event of that name whose payload holds text. */
    public static String awaitEvent(String name, String text) throws InterruptedException {
        // 500 rounds of a 10 ms sleep, each rescanning all events so far, give about 5 s plus
        // looper time; an event sent before the wait began also matches.
        for (int i = 0; i < 500; i++) {
            for (String payload : events(name)) {
                if (payload.contains(text)) {
                    return payload;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + name + " with " + text + " in " + JsEngine.sent());
    }

    public static void print(Result result) {
        // Prints only what is set; callbacks and the full event log follow.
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
