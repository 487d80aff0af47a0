/*
 * Watches MediaStore change notifications for new screenshots and forwards matching ones to
 * FeedbackFloatingHandler as a message. onChange pushes each changed URI into an RxJava stream
 * that is debounced by one second and then observed by posting to the feedback handler, so
 * handleScreenshot runs on that handler's looper. handleScreenshot filters by device model,
 * external-image URI, storage permission, Screenshots folder path, a taken time within 4000 ms, a
 * file-name keyword and a 5 s cooldown. The permission dialog sets a shared flag that suppresses
 * further checks until one of its buttons is pressed.
 */
package screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.toolkit.AppLog;
import app.toolkit.PermissionFragment;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ScreenshotObserver extends ContentObserver {

    /**
     * Captured when the stream is subscribed in the constructor; it is null after release, and
     * onChange then drops events.
     */
    private ObservableEmitter<Uri> listener;
    private FeedbackFloatingHandler feedbackHandler;
    /**
     * While true, checkStoragePermission returns at once without showing another dialog; only the
     * dialog callbacks reset it.
     */
    private boolean permissionBlocked = false;

    /**
     * 节流：上次捕获时间，5秒内不重复响应
     */
    private long lastCaptureTime = 0;

    private static final long CAPTURE_COOLDOWN_MS = 5000;

    public ScreenshotObserver(FeedbackFloatingHandler feedbackHandler) {
        // Passing the feedback handler makes onChange run on that handler's thread.
        super(feedbackHandler);
        this.feedbackHandler = feedbackHandler;
        try {
            // 防抖，只回调最后一次
            Observable.<Uri>create(emitter -> setListener(emitter))
                    .debounce(1, TimeUnit.SECONDS)
                    .observeOn(Schedulers.from(feedbackHandler::post))
                    .subscribe(
                            i -> handleScreenshot(i),
                            ScreenshotObserver::logError);
        } catch (Exception ex) {
            AppLog.logErrorTagged("ScreenshotObserver", "observe screenshot err: " + ex.getMessage());
        }
    }

    /**
     * 检查时间节流：距上一次截屏事件不足5秒时不响应
     */
    private boolean passesThrottle() {
        // The timestamp updates even when the check fails, so frequent events keep extending the
        // window: calls at 0, 3 and 7 s give pass, fail and fail, and the next pass is at 12 s or
        // later.
        long now = System.currentTimeMillis();
        boolean passes = now - lastCaptureTime >= CAPTURE_COOLDOWN_MS;
        lastCaptureTime = now;
        return passes;
    }

    private void setListener(@NonNull ObservableEmitter<Uri> emitter) {
        this.listener = emitter;
    }

    private static void logError(Throwable t) {
        AppLog.logErrorTagged("ScreenshotObserver", "screenCapture observer err: " + t.getMessage());
    }

    /**
     * 检测存储权限状态，未授予时弹出确认弹窗
     * return: 权限是否被阻止了
     */
    private boolean checkStoragePermission() {
        if (permissionBlocked) {
            return true;
        }
        Activity activity = feedbackHandler.getActivity();
        // Only the first entry of storagePermissions decides the status.
        final String permissionStatus = PermissionFragment.checkPermissionStatus(activity, PermissionFragment.storagePermissions()[0]);
        if ("granted".equals(permissionStatus)) {
            return false;
        }
        // Whatever showPrePermissionDialog returns is stored by handleScreenshot as
        // permissionBlocked.
        return PermissionFragment.newInstance(new PermissionFragment.PermissionCallback() {
            @Override
            public void onConfirm(DialogFragment fragment) {
                // Clearing the flag makes the next screenshot check the permission again.
                permissionBlocked = false;
                // "blocked" leads to app settings and "denied" re-requests. Any other status only
                // clears the flag.
                if ("blocked".equals(permissionStatus)) {
                    ((PermissionFragment) fragment).openAppSettings();
                } else if ("denied".equals(permissionStatus)) {
                    PermissionFragment.requestStoragePermission(activity);
                }
            }

            @Override
            public void onCancel(DialogFragment fragment) {
                permissionBlocked = false;
            }
        }).showPrePermissionDialog(
                activity, "\u201cRGM BOSS\u201d想要访问您的相册", "请允许RGM BOSS访问您的相册，以便能使用您的截图内容发起反馈", "继续");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try {
            AppLog.logInfoTagged("ScreenshotObserver", "onChange uri = " + uri);
            if (listener != null) {
                listener.onNext(uri);
            }
        } catch (Exception ex) {
            AppLog.logErrorTagged("ScreenshotObserver", "onChange err: " + ex.getMessage());
        }
        super.onChange(selfChange, uri);
    }

    public void release() {
        listener = null;
        feedbackHandler = null;
    }

    /**
     * Called on the feedback handler's looper with the debounced URI.
     */
    public void handleScreenshot(Uri uri) {
        if (feedbackHandler == null) {
            return;
        }
        Cursor cursor = null;
        try {
            String uriStr = uri.toString();
            AppLog.logInfoTagged("ScreenshotObserver", "screenshot uri = " + uriStr);
            // 在以下机型上过滤 uri = content://media/external/images/media
            String[] notMatchModel = {"JEF-AN20", "LIO-AN00", "YAL-AL00",
                    "OCE-AN00", "ELS-AN00"};
            // The join gives one comma-separated string, and the match is a substring test, so a
            // model equal to any listed entry matches.
            String noMatchModelStr = android.text.TextUtils.join(",", notMatchModel);
            // On these models only the bare collection URI is dropped; item URIs with an id still
            // go on.
            if (noMatchModelStr.contains(Build.MODEL) && uriStr.endsWith("/media")) {
                return;
            }
            // 只处理外部存储中的图片
            if (!uriStr.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                return;
            }
            permissionBlocked = checkStoragePermission();
            if (permissionBlocked) {
                return;
            }
            // The query is sorted newest first, and only the first row is used.
            final String[] projection =
                    new String[]{
                            MediaStore.Images.ImageColumns.DISPLAY_NAME,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.DATE_TAKEN,
                            MediaStore.Images.ImageColumns.DATE_ADDED,};
            // 按时间戳降序，最新的数据排在最前面
            cursor = feedbackHandler
                    .getActivity()
                    .getContentResolver()
                    .query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                AppLog.logInfoTagged("ScreenshotObserver", "imgPath = " + imgPath);
                // 路径：.../Screenshots
                String dcimScreenshotPath = PathUtils.getExternalDcimPath() + File.separator
                        + "Screenshots";
                String picScreenshotPath = PathUtils.getExternalPicturesPath() + File.separator
                        + "Screenshots";
                if (!imgPath.startsWith(dcimScreenshotPath) && !imgPath.startsWith(picScreenshotPath)) {
                    AppLog.logInfoTagged("ScreenshotObserver", "not match imgPath");
                    return;
                }
                // 读取媒体库记录的拍摄时间
                int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                long dateTakenTime = 0;
                // In this projection DATE_TAKEN sits at index 2, so a real index is above 0; a
                // missing column gives -1, dateTakenTime stays 0, and the 4000 ms check below
                // returns.
                if (dateTakenIndex > 0) {
                    dateTakenTime = cursor.getLong(dateTakenIndex);
                } else {
                    AppLog.logInfoTagged(
                            "ScreenshotObserver", "dateTaken time: query failed!");
                }
                long nowTime = System.currentTimeMillis();
                AppLog.logInfoTagged(
                        "ScreenshotObserver", "nowTime - dateTakenTime = " + (nowTime - dateTakenTime));
                // 最近的图片时间查找范围4000ms
                if (nowTime - dateTakenTime > 4000) {
                    return;
                }
                AppLog.logInfoTagged(
                        "ScreenshotObserver",
                        "dcimScreenshotPath = " + dcimScreenshotPath + ", picScreenshotPath = " + picScreenshotPath);
                // 对上面采集到的第一条图片的路径做截屏过滤
                if ((imgPath.contains("截屏")
                        || imgPath.toLowerCase().contains("screenshot")
                        || imgPath.toLowerCase().contains("screenshots"))
                        && passesThrottle()) {
                    // Sent with what 0 and the URI string as obj; handleMessage then applies its
                    // own 2000 ms limit.
                    Message.obtain(feedbackHandler, 0, uriStr).sendToTarget();
                }
            }
        } catch (Exception ex) {
            AppLog.logErrorTagged("ScreenshotObserver", "screenCapture err: " + ex.getMessage());
        } finally {
            // 确保cursor关闭
            if (cursor != null) {
                // The finally block also runs on the early returns above, so the cursor is closed
                // on every path once it is opened.
                cursor.close();
            }
        }
    }
}
