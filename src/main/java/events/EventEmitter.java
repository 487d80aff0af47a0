package events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

/**
 * Sends named events to JS through RCTDeviceEventEmitter. Events for a context with no active
 * instance (not started yet, or torn down) are dropped.
 */
public final class EventEmitter {
    private EventEmitter() {
    }

    public static void emit(ReactContext context, String name, WritableMap params) {
        if (context == null || !context.hasActiveReactInstance()) {
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, params);
    }

    public static void sendEvent(ReactContext context, String name, WritableMap params) {
        emit(context, name, params);
    }

    /** The same event, with the scanner's options under "options". */
    public static void emitWithOptions(ReactContext context, String name, WritableMap params, Map options) {
        if (options != null) {
            params.putMap("options", toMap(options));
        }
        emit(context, name, params);
    }

    /** Options hold booleans, numbers and strings (a JS setOptions map, or the scanner's own). */
    private static WritableMap toMap(Map<?, ?> options) {
        WritableMap map = Arguments.createMap();
        for (Map.Entry<?, ?> e : options.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof Boolean) {
                map.putBoolean(key, (Boolean) v);
            } else if (v instanceof Number) {
                map.putDouble(key, ((Number) v).doubleValue());
            } else if (v == null) {
                map.putNull(key);
            } else {
                map.putString(key, v.toString());
            }
        }
        return map;
    }

    public static void sendEventWithOptions(ReactContext context, String name, WritableMap params, Map options) {
        emitWithOptions(context, name, params, options);
    }
}
