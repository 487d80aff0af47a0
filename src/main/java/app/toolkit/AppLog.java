package app.toolkit;

import android.util.Log;

/**
 * App-wide log calls; the untagged forms use one default tag.
 */
public final class AppLog {
    private static final String TAG = "Boss";

    private AppLog() {
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logInfoTagged(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logErrorTagged(String tag, String message) {
        Log.e(tag, message);
    }
}
