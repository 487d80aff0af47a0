package app.toolkit;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Status bar height in pixels; 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
