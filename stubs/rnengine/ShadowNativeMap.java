// Stand-in for React Native's native map base (NativeMap over libreactnativejni.so): keeps the
// values a WritableNativeMap is given and prints them, as the native toString does.
package rnengine;

import com.facebook.react.bridge.NativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(NativeMap.class)
public class ShadowNativeMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Implementation
    @Override
    public String toString() {
        return values.toString();
    }
}
