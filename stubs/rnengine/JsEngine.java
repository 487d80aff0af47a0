// Stand-in for React Native's JS engine and CatalystInstance: the JS side cannot run on the JVM, so
// a React context is attached to a proxy instance whose queues run work inline and whose JS modules
// record every call the app makes to JS (DeviceEventEmitter.emit, RCTNativeAppEventEmitter,
// RCTEventEmitter UI events) and the bundle files it evaluates, so a run can print what was sent. Its
// UI manager (Fabric's, and the UIManagerModule native module of the old renderer) has an event
// dispatcher that hands each view event straight to the RCTEventEmitter JS module.
package rnengine;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class JsEngine {
    /** One line per call sent to JS: "Module.method [args]". */
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final Map<CatalystInstance, List<String>> SCRIPTS = Collections.synchronizedMap(new WeakHashMap<>());

    private JsEngine() {
    }

    /** Attaches the context to the stand-in instance unless it already has one. */
    public static void attach(ReactContext context) {
        if (context.hasCatalystInstance()) {
            return;
        }
        context.initializeWithInstance(newInstance());
    }

    public static List<String> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void clear() {
        SENT.clear();
    }

    /** The bundle files evaluated in this context's instance, in order. */
    public static List<String> scripts(ReactContext context) {
        List<String> scripts = SCRIPTS.get(context.getCatalystInstance());
        return scripts == null ? Collections.emptyList() : new ArrayList<>(scripts);
    }

    private static CatalystInstance newInstance() {
        MessageQueueThread queue = proxy(MessageQueueThread.class, (name, args) -> {
            switch (name) {
                case "runOnQueue":
                    ((Runnable) args[0]).run();
                    return true;
                case "isOnThread":
                    return true;
                default:
                    return null;
            }
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (name, args) -> queue);
        EventDispatcher events = proxy(EventDispatcher.class, (name, args) -> {
            if (name.equals("dispatchEvent")) {
                ((Event<?>) args[0]).dispatch((RCTEventEmitter) jsModule(RCTEventEmitter.class));
            }
            return null;
        });
        UIManager uiManager = proxy(UIManager.class, (name, args) -> name.equals("getEventDispatcher") ? events : null, NativeModule.class);
        List<String> scripts = Collections.synchronizedList(new ArrayList<>());
        CatalystInstance instance = proxy(CatalystInstance.class, (name, args) -> {
            switch (name) {
                case "getReactQueueConfiguration":
                    return queues;
                case "loadScriptFromFile":
                    // the engine evaluates a bundle file; a missing one fails as the native loader does
                    if (!new File((String) args[0]).isFile()) {
                        throw new RuntimeException("Unable to load script. Could not open file " + args[0]);
                    }
                    scripts.add((String) args[0]);
                    SENT.add("CatalystInstance.loadScriptFromFile " + Arrays.deepToString(args));
                    System.out.println("JS <- script " + args[0]);
                    return null;
                case "getJSModule":
                    return jsModule((Class<?>) args[0]);
                case "getFabricUIManager":
                    return uiManager;
                case "getNativeModule":
                    return args[0] == UIManagerModule.class ? uiManager : null;
                case "isDestroyed":
                    return false;
                default:
                    return null;
            }
        });
        SCRIPTS.put(instance, scripts);
        return instance;
    }

    private static Object jsModule(Class<?> type) {
        return proxy(type, (name, args) -> {
            String line = type.getSimpleName() + "." + name + " " + Arrays.deepToString(args);
            SENT.add(line);
            System.out.println("JS <- " + line);
            return null;
        });
    }

    private interface Handler {
        Object call(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler, Class<?>... more) {
        Class<?>[] types = new Class<?>[more.length + 1];
        types[0] = type;
        System.arraycopy(more, 0, types, 1, more.length);
        return (T) Proxy.newProxyInstance(JsEngine.class.getClassLoader(), types, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "hashCode":
                        return System.identityHashCode(p);
                    case "equals":
                        return p == a[0];
                    default:
                        return type.getSimpleName() + " stand-in";
                }
            }
            Object r = handler.call(m.getName(), a == null ? new Object[0] : a);
            if (r == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.getReturnType(), 1), 0);
            }
            return r;
        });
    }
}
