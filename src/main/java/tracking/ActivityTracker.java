package tracking;

import android.app.Activity;

/**
 * Where the home page and the welcome screen stand, read by deep links (openAppActivity).
 * homeState: -1 home never built, 1 home page mounted, 0 home page released.
 * launchState: -1 welcome never shown, 1 welcome showing, 0 welcome gone.
 */
public final class ActivityTracker {
    private static ActivityTracker instance;

    public volatile int homeState = -1;
    public volatile int launchState = -1;
    public volatile int mainBundleFlag = -1;
    /** The home page while it is shown; null once released. */
    public volatile Activity currentActivity;

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }
}
