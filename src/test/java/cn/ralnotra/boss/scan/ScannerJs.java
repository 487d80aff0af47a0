package cn.ralnotra.boss.scan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rnengine.JsEngine;

/**
 * The JS side of a scanner page: builds a module through ScannerPackage as the React Native host
 * does, calls its @ReactMethods by name with JSON arguments, and prints what the promise resolved
 * and the events the app sent to JS.
 */
final class ScannerJs {
    final ReactApplicationContext context;
    private final NativeModule module;

    ScannerJs(String moduleName) {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsEngine.attach(context);
        JsEngine.clear();
        module = new ScannerPackage().getModule(moduleName, context);
    }

    /** Calls method with a JSON array of arguments; returns the resolved map (null without a promise). */
    ReadableMap call(String method, String jsonArgs) throws Exception {
        List<Object> args = new ArrayList<>();
        for (Object a : new Gson().fromJson(jsonArgs, List.class)) {
            if (a instanceof Map) {
                List<Object> keysAndValues = new ArrayList<>();
                ((Map<?, ?>) a).forEach((k, v) -> Collections.addAll(keysAndValues, k, v));
                a = JavaOnlyMap.of(keysAndValues.toArray());
            }
            args.add(a);
        }
        Object[] reply = new Object[1];
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = m.getParameterTypes();
                if (types.length > 0 && types[types.length - 1] == Promise.class) {
                    args.add(new PromiseImpl(r -> reply[0] = r[0], e -> reply[0] = Arrays.toString(e)));
                }
                m.invoke(module, args.toArray());
                System.out.println("JS -> " + module.getName() + "." + method + jsonArgs + " => " + reply[0]);
                return (ReadableMap) reply[0];
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Events sent to JS so far under that name, as "{payload}". */
    static List<String> events(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        String prefix = "RCTDeviceEventEmitter.emit [" + name + ", ";
        for (String line : JsEngine.sent()) {
            if (line.startsWith(prefix)) {
                found.add(line.substring(prefix.length(), line.length() - 1));
            }
        }
        return found;
    }

    /** Waits (up to 5 s, running the main looper) for an event of that name whose payload holds text. */
    static String awaitEvent(String name, String text) throws InterruptedException {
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
}
