package app.update;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;

/**
 * The context the bundle updater works in: the application's, and the React context of the JS
 * caller that asked for the update (its events go there).
 */
public class BundleDownloader {
    private static BundleDownloader instance;
    private volatile Context context;
    private volatile ReactContext reactContext;

    private BundleDownloader() {
    }

    public static synchronized BundleDownloader getInstance() {
        if (instance == null) {
            instance = new BundleDownloader();
        }
        return instance;
    }

    public void prepare(Context context) {
        this.context = context.getApplicationContext();
        if (context instanceof ReactContext) {
            reactContext = (ReactContext) context;
        }
    }

    public Context getContext() {
        return context;
    }

    public ReactContext getReactContext() {
        return reactContext;
    }
}
