// Stand-in for React Native's choice of a native JS executor (Hermes/JSC libraries the JVM cannot
// load): there is none; the instance is run by ShadowReactInstanceManager on the JsEngine stand-in.
package rnengine;

import android.content.Context;

import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.bridge.JavaScriptExecutorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReactInstanceManagerBuilder.class, isInAndroidSdk = false)
public class ShadowReactInstanceManagerBuilder {
    @Implementation
    protected JavaScriptExecutorFactory getDefaultJSExecutorFactory(String appName, String deviceName, Context context) {
        return null;
    }
}
