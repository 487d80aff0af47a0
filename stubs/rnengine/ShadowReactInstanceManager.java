// Stand-in for React Native's instance manager: instead of starting a native JS engine it creates a
// ReactApplicationContext on the JsEngine stand-in, evaluates the bundle the app built it with,
// tells the app's instance listeners, runs the started apps (AppRegistry.runApplication is
// recorded) and shows, in each root view, the screen a JS app would draw from its props: module
// name, props and the bundle files evaluated. Back presses go to JS as hardwareBackPress; a JS app
// without back handlers answers with the default handler, as React Native's BackHandler does.
package rnengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.UIManagerProvider;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.common.SurfaceDelegateFactory;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.facebook.react.devsupport.interfaces.DevBundleDownloadListener;
import com.facebook.react.devsupport.interfaces.DevLoadingViewManager;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.internal.ChoreographerProvider;
import com.facebook.react.packagerconnection.RequestHandler;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.ReactRoot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ReactRoot> roots = new ArrayList<>();
    private Application application;
    private List<ReactPackage> packages;
    private JSBundleLoader loader;
    private ReactApplicationContext context;
    private boolean started;
    private Activity activity;
    private DefaultHardwareBackBtnHandler backHandler;
    private int nextRootTag = 1;

    /** What the builder hands the instance; the rest configures the native engine and dev tools. */
    @Implementation
    protected void __constructor__(Context applicationContext, Activity currentActivity,
            DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler, JavaScriptExecutorFactory executorFactory,
            JSBundleLoader bundleLoader, String jsMainModulePath, List<ReactPackage> packages, boolean useDeveloperSupport,
            DevSupportManagerFactory devSupportManagerFactory, boolean requireActivity,
            NotThreadSafeBridgeIdleDebugListener bridgeIdleDebugListener, LifecycleState initialLifecycleState,
            JSExceptionHandler jSExceptionHandler, RedBoxHandler redBoxHandler, boolean lazyViewManagersEnabled,
            DevBundleDownloadListener devBundleDownloadListener, int minNumShakes, int minTimeLeftInFrameForNonBatchedOperationMs,
            UIManagerProvider uIManagerProvider, Map<String, RequestHandler> customPackagerCommandHandlers,
            ReactPackageTurboModuleManagerDelegate.Builder tmmDelegateBuilder, SurfaceDelegateFactory surfaceDelegateFactory,
            DevLoadingViewManager devLoadingViewManager, ChoreographerProvider choreographerProvider) {
        this.application = (Application) applicationContext;
        this.packages = new ArrayList<>(packages);
        this.loader = bundleLoader;
        this.activity = currentActivity;
        this.backHandler = defaultHardwareBackBtnHandler;
    }

    @Implementation
    public List<ReactPackage> getPackages() {
        return packages;
    }

    /** React Native builds the context off the UI thread and sets it up on it: here, a posted task. */
    @Implementation
    public void createReactContextInBackground() {
        if (started) {
            return;
        }
        started = true;
        main.post(this::setUpContext);
    }

    private void setUpContext() {
        ReactApplicationContext created = new ReactApplicationContext(application);
        JsEngine.attach(created);
        loader.loadScript(created.getCatalystInstance());
        context = created;
        if (activity != null) {
            created.onHostResume(activity);
        }
        for (ReactRoot root : new ArrayList<>(roots)) {
            runApplication(root);
        }
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(created);
        }
    }

    @Implementation
    public boolean hasStartedCreatingInitialContext() {
        return started;
    }

    @Implementation
    public ReactContext getCurrentReactContext() {
        return context;
    }

    @Implementation
    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    @Implementation
    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.remove(listener);
    }

    @Implementation
    public void attachRootView(ReactRoot root) {
        roots.add(root);
        if (context != null) {
            runApplication(root);
        }
    }

    @Implementation
    public void detachRootView(ReactRoot root) {
        roots.remove(root);
        root.getRootViewGroup().removeAllViews();
    }

    private void runApplication(ReactRoot root) {
        Bundle props = root.getAppProperties();
        WritableMap params = Arguments.createMap();
        params.putInt("rootTag", nextRootTag++);
        if (props != null) {
            params.putMap("initialProps", Arguments.fromBundle(props));
        }
        context.getJSModule(AppRegistry.class).runApplication(root.getJSModuleName(), params);
        StringBuilder screen = new StringBuilder(root.getJSModuleName());
        if (props != null) {
            for (String key : new TreeSet<>(props.keySet())) {
                screen.append('\n').append(key).append(": ").append(shortPath(String.valueOf(props.get(key))));
            }
        }
        for (String script : JsEngine.scripts(context)) {
            screen.append("\nbundle: ").append(shortPath(script));
        }
        ViewGroup view = root.getRootViewGroup();
        TextView text = new TextView(view.getContext());
        text.setText(screen);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setPadding(24, 96, 24, 24);
        view.removeAllViews();
        view.addView(text);
        // React Native's UIManager lays out a root view's children; here the screen fills the root
        place(text, view.getWidth(), view.getHeight());
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                place(text, right - left, bottom - top));
    }

    /** App files are shown from their bundles/ folder on. */
    private static String shortPath(String value) {
        int at = value.indexOf("/bundles/");
        return at < 0 ? value : value.substring(at + 1);
    }

    private static void place(View child, int width, int height) {
        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        child.layout(0, 0, width, height);
    }

    @Implementation
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backHandler) {
        this.activity = activity;
        this.backHandler = backHandler;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    @Implementation
    public void onHostPause(Activity activity) {
        if (context != null) {
            context.onHostPause();
        }
    }

    /** As React Native: only the activity the instance holds is let go; its context is paused if resumed, then destroyed. */
    @Implementation
    public void onHostDestroy(Activity activity) {
        if (activity != this.activity) {
            return;
        }
        if (context != null) {
            if (context.getLifecycleState() == LifecycleState.RESUMED) {
                context.onHostPause();
            }
            context.onHostDestroy();
        }
        this.activity = null;
    }

    @Implementation
    public void onBackPressed() {
        if (context == null) {
            backHandler.invokeDefaultOnBackPressed();
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        main.post(backHandler::invokeDefaultOnBackPressed);
    }

    @Implementation
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Implementation
    public void destroy() {
        if (context != null) {
            context.onHostDestroy();
            context.destroy();
        }
        context = null;
        started = false;
        roots.clear();
    }
}
