/*
 * Shows a small floating popup at the right edge of an activity, holding a rounded thumbnail of a
 * screenshot, when a message with a content URI string in its obj arrives. handleMessage accepts
 * at most one message per 2000 ms, and only while this activity is the top activity of the running
 * task. Each show posts dismissRunnable on the separate handler field so the popup closes after
 * 3000 ms. The close button, the guide button, dismiss and the popup's own dismiss listener all
 * cancel that timer and set the field to null, and the next show creates a new one. release clears
 * every reference, so it must come last.
 */
package screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.toolkit.AppLog;
import app.toolkit.BitmapUtil;

import cn.ralnotra.boss.universal.R;
import cn.ralnotra.boss.universal.rn.RNActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.net.URLEncoder;

import config.AppConfig;

public class FeedbackFloatingHandler extends Handler {
    /**
     * Timer handler bound to the looper of the thread that creates it; it is kept apart from this
     * Handler's own message queue.
     */
    private Handler handler = new Handler();
    private PopupWindow popupWindow = new PopupWindow();
    /**
     * removeCallbacks matches by instance, so this one Runnable must be both posted and removed.
     */
    private Runnable dismissRunnable = FeedbackFloatingHandler.this::dismiss;
    private Activity activity;
    public ActivityManager activityManager;
    /**
     * Epoch milliseconds of the last accepted message; the starting value of 0 lets the first
     * message through.
     */
    private long lastShowTime = 0;

    public FeedbackFloatingHandler(Activity activity) {
        super();
        this.activity = activity;
        this.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Uses system display metrics and truncates, e.g. 15dp at density 2.625 gives 39.375, which
     * becomes 39.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Nulling the handler after cancelling means a later show builds a fresh timer handler.
     */
    private void onFeedbackClick(View v) {
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
            handler = null;
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The URI goes into the ssUri query parameter, URL-encoded as UTF-8; a failed encode or launch
     * is swallowed so the popup still closes.
     */
    private void onFeedbackGuideClick(String screenshotUri, View v) {
        try {
            if (activity instanceof RNActivity) {
                ((RNActivity) activity).launchChildPage(AppConfig.getInstance().getBundleName(),
                        "/bundles/base/pages/feedbackGuide/index?ssUri=" + URLEncoder.encode(screenshotUri, "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        handler.removeCallbacks(dismissRunnable);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs as the popup's dismiss listener, so any way the popup closes also stops the pending
     * auto-dismiss.
     */
    private void cancelDismiss() {
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
            handler = null;
        }
    }

    @SuppressLint("InflateParams")
    private void showFeedbackFloatingView(final String screenshotUri, ComponentName topActivity) {
        try {
            AppLog.logInfo("showFeedbackFloatingView " + screenshotUri + ", " + topActivity);
            // Closes any current popup and cancels its timer before the shared PopupWindow gets
            // new content.
            dismiss();
            View feedbackView = LayoutInflater.from(activity).inflate(R.layout.feedback_popup, null);
            ImageView img = feedbackView.findViewById(R.id.feedback_thumbnail);
            feedbackView.findViewById(R.id.feedback_close).setOnClickListener(this::onFeedbackClick);
            feedbackView
                    .findViewById(R.id.feedback_guide)
                    .setOnClickListener((v) -> onFeedbackGuideClick(screenshotUri, v));
            // If the image cannot be read or decoded, the error is ignored and the popup shows
            // without a thumbnail; the stream is closed either way.
            try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(screenshotUri))) {
                // 加载小图标
                Bitmap bmp = BitmapUtil.createThumbnail(BitmapFactory.decodeStream(in));
                bmp = BitmapUtil.roundCorners(bmp, dpToPx(20));
                img.setImageBitmap(bmp);
            } catch (Exception ignored) {
            }
            popupWindow.setContentView(feedbackView);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(dpToPx(100));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(() -> cancelDismiss());
            // The popup is configured in every case but is shown and timed only when the top
            // activity's class name contains the package prefix.
            if (!popupWindow.isShowing() && topActivity.getClassName().trim().contains("cn.ralnotra")) {
                // With RIGHT gravity, the 15dp x offset is measured inward from the right edge of
                // the decor view.
                popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL, dpToPx(15), 0);
                // Every cancel path sets handler to null, so it is recreated here before the timer
                // is posted.
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(dismissRunnable, 3000);
            }
        } catch (Exception e) {
            AppLog.logError("showFeedbackFloatingView err: " + e.getMessage());
        }
    }

    /**
     * After this, a later message or dismiss call hits a null field, and the catch blocks swallow
     * the exception.
     */
    public void release() {
        popupWindow = null;
        activity = null;
        handler = null;
        dismissRunnable = null;
        activityManager = null;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Can be called when nothing is showing.
     */
    public void dismiss() {
        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(dismissRunnable);
                handler = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (System.currentTimeMillis() - lastShowTime < 2000) {
                return;
            } else {
                // On recent Android versions getRunningTasks is limited to the caller's own tasks;
                // an empty list makes get(0) throw, and the catch logs it.
                ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
                if (topActivity != null && topActivity.getClassName().equalsIgnoreCase(activity.getComponentName().getClassName())) {
                    lastShowTime = System.currentTimeMillis();
                    showFeedbackFloatingView((String) msg.obj, topActivity);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
