package util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import response.ResultCodes;

/**
 * Builds the maps handed to JS: an empty map to fill, or a result as {code, message}.
 */
public final class ReactMapFactory {
    private ReactMapFactory() {
    }

    public static WritableMap create() {
        return Arguments.createMap();
    }

    public static WritableMap createMap() {
        return create();
    }

    public static WritableMap createWritableMap() {
        return create();
    }

    /** Callers add "data" themselves. */
    public static WritableMap toWritableMap(ResultCodes result) {
        WritableMap map = create();
        map.putInt("code", result.getCode());
        map.putString("message", result.getMessage());
        return map;
    }
}
