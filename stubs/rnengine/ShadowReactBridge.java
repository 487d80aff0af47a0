// Stand-in for React Native's native bridge loader: staticInit would load libreactnativejni.so,
// which has no JVM build, so it does nothing here.
package rnengine;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactBridge.class)
public class ShadowReactBridge {
    @Implementation
    public static void staticInit() {
    }
}
