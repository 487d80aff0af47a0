package app.toolkit;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Height of the system status bar, 0 when the platform does not define one. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
