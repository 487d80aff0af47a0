// Stand-in for React Native's native map (WritableNativeMap over libreactnativejni.so): the values
// a caller puts are kept on the JVM, nested maps and arrays included, and printed by toString.
package rnengine;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowNativeMap {
    @Implementation
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Implementation
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Implementation
    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Implementation
    public void putNull(String key) {
        values.put(key, null);
    }

    @Implementation
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) {
        values.put(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray value) {
        values.put(key, value);
    }
}
