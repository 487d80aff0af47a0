// Stand-in for React Native's native maps (WritableNativeMap keeps its entries in C++ through
// libreactnativejni.so): the entries live in this shadow, and ReadableNativeMap's own Java code reads
// them back through its import* calls. Numbers are kept as Double, as the native side hands them over.
package rnengine;

import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(NativeMap.class)
public class ShadowNativeMap {
    final Map<String, Object> entries = new LinkedHashMap<>();

    @Implementation
    public String toString() {
        return entries.toString();
    }

    @Implements(ReadableNativeMap.class)
    public static class Readable extends ShadowNativeMap {
        @Implementation
        protected String[] importKeys() {
            return entries.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return entries.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            return entries.values().stream().map(v -> v == null ? ReadableType.Null
                    : v instanceof Boolean ? ReadableType.Boolean
                    : v instanceof Double ? ReadableType.Number
                    : v instanceof ReadableNativeMap ? ReadableType.Map
                    : v instanceof ReadableNativeArray ? ReadableType.Array : ReadableType.String).toArray();
        }
    }

    @Implements(WritableNativeMap.class)
    public static class Writable extends Readable {
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        public void putBoolean(String key, boolean value) {
            entries.put(key, value);
        }

        @Implementation
        public void putInt(String key, int value) {
            entries.put(key, (double) value);
        }

        @Implementation
        public void putString(String key, String value) {
            entries.put(key, value);
        }

        @Implementation
        public void putDouble(String key, double value) {
            entries.put(key, value);
        }

        @Implementation
        public void putNull(String key) {
            entries.put(key, null);
        }

        @Implementation
        protected void putNativeMap(String key, ReadableNativeMap value) {
            entries.put(key, value);
        }

        @Implementation
        protected void putNativeArray(String key, ReadableNativeArray value) {
            entries.put(key, value);
        }
    }
}
