package util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Builds the map the printer module resolves with: {code, message}; callers add "data".
 */
public final class ResultMaps {
    /** The code of a result; the module's own "onStop" event uses 500. */
    public static final int OK = 200;

    private ResultMaps() {
    }

    public static WritableMap create(String message) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", OK);
        map.putString("message", message);
        return map;
    }
}
