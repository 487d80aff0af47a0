package cn.ralnotra.boss.universal.modules;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rnengine.JsEngine;

/**
 * The JS side of ActivityMod, DeviceMod and BuildConfigMod: builds the modules through CommonPackage
 * as the React Native host does, calls a @ReactMethod by name with JSON arguments (private ones too,
 * as the bridge does) and prints what came back: "return x", "resolve x" or "reject [code, message]".
 */
final class ModulesJs {
    final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new HashMap<>();
    /** What the last call's promise settled with, "" while it is pending. */
    String[] reply = {""};

    ModulesJs() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsEngine.attach(context);
        JsEngine.clear();
        for (NativeModule module : new CommonPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
    }

    /** Calls module.method with a JSON array of arguments; returns what came back ("" while unsettled). */
    @SuppressWarnings("unchecked")
    String call(String module, String method, String jsonArgs) throws Exception {
        NativeModule target = modules.get(module);
        List<Object> args = new ArrayList<>();
        for (Object a : new Gson().fromJson(jsonArgs, List.class)) {
            args.add(a instanceof Map ? JavaOnlyMap.from((Map<String, Object>) a) : a);
        }
        String[] reply = this.reply = new String[]{""};
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = m.getParameterTypes();
                if (types.length > 0 && types[types.length - 1] == Promise.class) {
                    args.add(Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                            (p, pm, pa) -> reply[0] = pm.getName() + " " + Arrays.toString(pa)));
                }
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == int.class) {
                        args.set(i, ((Number) args.get(i)).intValue());
                    }
                }
                m.setAccessible(true);
                try {
                    Object result = m.invoke(target, args.toArray());
                    if (m.getReturnType() != void.class) {
                        reply[0] = "return " + result;
                    }
                } catch (InvocationTargetException e) {
                    reply[0] = "throw " + e.getCause();
                }
                System.out.println("JS -> " + module + "." + method + jsonArgs + " => " + reply[0]);
                return reply[0];
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
