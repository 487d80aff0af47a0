// Stand-in for React Native's native arrays (WritableNativeArray keeps its items in C++ through
// libreactnativejni.so; PromiseImpl.reject builds one for the native stack): the items live in this
// shadow, and ReadableNativeArray's own Java code reads them back through its import* calls.
package rnengine;

import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NativeArray.class)
public class ShadowNativeArray {
    final List<Object> items = new ArrayList<>();

    @Implementation
    public String toString() {
        return items.toString();
    }

    @Implements(ReadableNativeArray.class)
    public static class Readable extends ShadowNativeArray {
        @Implementation
        protected Object[] importArray() {
            return items.toArray();
        }

        @Implementation
        protected Object[] importTypeArray() {
            return items.stream().map(ShadowNativeMap::typeOf).toArray();
        }
    }

    @Implements(WritableNativeArray.class)
    public static class Writable extends Readable {
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        public void pushNull() {
            items.add(null);
        }

        @Implementation
        public void pushBoolean(boolean value) {
            items.add(value);
        }

        @Implementation
        public void pushDouble(double value) {
            items.add(value);
        }

        @Implementation
        public void pushInt(int value) {
            items.add((double) value);
        }

        @Implementation
        public void pushString(String value) {
            items.add(value);
        }

        @Implementation
        protected void pushNativeArray(ReadableNativeArray value) {
            items.add(value);
        }

        @Implementation
        protected void pushNativeMap(ReadableNativeMap value) {
            items.add(value);
        }
    }
}
