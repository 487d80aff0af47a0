package cn.ralnotra.boss.doc;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays the JS side of a native module: calls a @ReactMethod by name with JSON arguments (a promise
 * is added when the method takes one) and prints what came back: "return x", "resolve x" or
 * "reject code message". A promise settled later adds its line to the same list.
 */
public final class JsSide {
    private JsSide() {
    }

    public static List<String> call(NativeModule module, String name, String jsonArgs) throws Exception {
        List<String> out = Collections.synchronizedList(new ArrayList<>());
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !isReactMethod(method)) {
                continue;
            }
            JSONArray json = new JSONArray(jsonArgs);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == Promise.class ? promise(out) : arg(types[i], json.get(i));
            }
            Object result = method.invoke(module, args);
            if (method.getReturnType() != void.class) {
                log(out, "return " + result);
            }
            return out;
        }
        throw new NoSuchMethodException(module.getName() + "." + name);
    }

    /** The annotation may sit on the spec class a module extends, where the bridge also looks. */
    private static boolean isReactMethod(Method method) {
        for (Class<?> type = method.getDeclaringClass(); type != null; type = type.getSuperclass()) {
            for (Method declared : type.getDeclaredMethods()) {
                if (declared.getName().equals(method.getName()) && declared.isAnnotationPresent(ReactMethod.class)
                        && Arrays.equals(declared.getParameterTypes(), method.getParameterTypes())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object arg(Class<?> type, Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == ReadableMap.class) {
            JavaOnlyMap map = new JavaOnlyMap();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.putString(key, object.getString(key));
            }
            return map;
        }
        return value;
    }

    /** Settles once, as a JS promise does. */
    private static Promise promise(List<String> out) {
        AtomicBoolean settled = new AtomicBoolean();
        return (Promise) Proxy.newProxyInstance(JsSide.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, method, args) -> {
                    if (settled.getAndSet(true)) {
                        return null;
                    } else if (method.getName().equals("resolve")) {
                        log(out, "resolve " + args[0]);
                    } else if (args[0] instanceof Throwable) {
                        log(out, "reject EUNSPECIFIED " + ((Throwable) args[0]).getMessage());
                    } else {
                        log(out, "reject " + args[0] + " " + args[1]);
                    }
                    return null;
                });
    }

    private static void log(List<String> out, String line) {
        System.out.println("JS <- " + line);
        out.add(line);
    }
}
