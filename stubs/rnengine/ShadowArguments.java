// Stand-in for React Native's native bridge maps: Arguments builds JVM-only maps and arrays
// (JavaOnlyMap/JavaOnlyArray, also for makeNativeMap) instead of the native WritableNativeMap, which needs libreactnativejni.so.
package rnengine;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import java.util.Map;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        return JavaOnlyMap.from(map);
    }

    @Implementation
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
