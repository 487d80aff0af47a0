/*
 * Hosts one React Native bundle inside an Android activity, picked from the JSON "params" extra,
 * or the channel bundle when that extra is absent. onCreate records the pending path and bundle
 * and builds a PageInfo. It then waits for a visibility callback from the ServiceManager singleton
 * before setupPage runs. setupPage calls initViews, which mounts the bundle at once or after the
 * React context initializes, and finishes the activity if the bundle metadata check fails.
 * Lifecycle calls, activity results, push messages, deep links and some key events are passed to
 * the ReactInstanceManager or emitted to JS as named events. Current page, bundle, version and
 * pending path state live in ServiceManager and are shared with other pages.
 */
package cn.ralnotra.boss.universal.rn;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

import app.toolkit.AppLog;
import app.toolkit.DownloadPaths;
import app.toolkit.ViewCapture;
import app.update.BundleMeta;
import app.update.PluginLoader;
import tracking.ActivityTracker;
import config.AppConfig;
import cn.ralnotra.boss.umengpush.umeng.CustomMsgModel;
import cn.ralnotra.boss.universal.R;
import cn.ralnotra.boss.universal.anim.ClosePageAnimationView;
import cn.ralnotra.boss.universal.services.PageInfo;
import cn.ralnotra.boss.universal.services.ServiceManager;
import cn.ralnotra.boss.universal.services.SubApp;
import cn.ralnotra.boss.universal.services.SubInfo;
import cn.ralnotra.boss.universal.services.VisibilityListener;

import com.bumptech.glide.Glide;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.Gson;

import cn.ralnotra.boss.universal.databinding.RnLayoutBinding;

import events.EnvChangedEvent;

import util.EventBus;
import util.ReactMapFactory;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rnbundle.BundleCache;
import rnbundle.BundleLoadResult;
import rnbundle.LaunchParams;
import events.EventEmitter;

import screenshot.FeedbackFloatingHandler;
import screenshot.ScreenshotObserver;

/**
 * Implementing DefaultHardwareBackBtnHandler lets React call invokeDefaultOnBackPressed when JS
 * does not handle a back press. Implementing PermissionAwareActivity lets native modules request
 * permissions through the listener-taking requestPermissions.
 */
public class RNActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * Created only in setupPage, so it is null until the page is set up; the back-press code
     * checks for null before using it.
     */
    public Handler mainHandler;
    public PageInfo pageInfo;
    /**
     * Passed into the PageInfo built by parseLaunchParams.
     */
    public String source;
    /**
     * Static, so every instance in the process shares one exit confirmation state. It is armed by
     * a first back press on the channel page and cleared by resetExitRunnable or by a later back
     * press.
     */
    private static boolean exitConfirmPending = false;
    /**
     * 60 * 1000 ms, so a second back press confirms exit only within 60 seconds of the first.
     */
    private final long exitDelayMs = 60 * 1000L;
    private FeedbackFloatingHandler eventListener;
    /**
     * Posted on mainHandler when exit confirmation is armed. It is removed wherever the flag is
     * cleared, so an old reset cannot fire after a new arm.
     */
    private final Runnable resetExitRunnable = new Runnable() {
        @Override
        public void run() {
            exitConfirmPending = false;
        }
    };
    private ActivityManager activityManager;
    private String bundleName;
    /**
     * Parsed from the intent only while null, in parseLaunchParams. Its bundleName is used
     * unchecked as the page key throughout, so it must be non-null.
     */
    protected LaunchParams launchParams;
    /**
     * Set by requestPermissions and dropped by handlePermissionResult once the listener reports
     * that it is done.
     */
    private PermissionListener permissionListener;
    /**
     * Built in onRequestPermissionsResult and run then cleared in onResume, so the permission
     * listener sees results only once the activity has resumed.
     */
    private Callback permissionCallback;
    private String path;
    protected ReactRootView reactRootView;
    protected ReactInstanceManager reactInstanceManager;
    /**
     * When true, initViews takes the bundle from BundleCache's preloaded path and mounts it
     * immediately, and buildInitialProps leaves out the SourceCode prop.
     */
    protected boolean isPreloaded = false;
    /**
     * Registered for external image changes in onStart and unregistered in onStop.
     */
    private ScreenshotObserver mediaObserver;
    /**
     * Becomes true only after the visibility callback reports visible and setupPage has run;
     * onStop removes the whole task while it is still false.
     */
    private boolean isReady = false;
    /**
     * Read from the "fromHome" extra, and left unchanged when the extra is missing. When true,
     * closing a non-channel page also calls backToHome.
     */
    public boolean fromHome = false;
    /**
     * Looks up the SubInfo for the bundle code, decodes the image file at its route, and plays the
     * close-page animation with that bitmap. An empty code, missing task or route, undecodable
     * file or absent view logs or returns without animating. Called from onActivityResult on an
     * EXIT_FROM_NAVBAR result.
     */
    private void showCaptureAnimation(String bundleCode) {
        if (TextUtils.isEmpty(bundleCode)) {
            Log.w("RNActivity", "task bundleCode is null");
            return;
        }
        SubInfo task = ServiceManager.getInstance().getSubInfo(bundleCode);
        if (task != null && !TextUtils.isEmpty(task.route)) {
            String captureUrl = task.route;
            // decodeFile gives null when the path is missing or is not a decodable image; that
            // case is handled just below.
            Bitmap bitmap = BitmapFactory.decodeFile(captureUrl);
            if (bitmap == null) {
                Log.w("RNActivity", "task captureUrl parse bitmap is null");
                return;
            }
            ClosePageAnimationView view = findViewById(R.id.close_page_animation);
            if (view == null) {
                return;
            }
            Log.w("RNActivity", "task " + bundleCode + ", captureUrl=" + task.route);
            view.show(bitmap);
        } else {
            Log.w("RNActivity", "task is null or captureUrl is null");
        }
    }
    /**
     * Returns true when a fragment tagged "video_dialog" was found and dismissed. handleBackPress
     * uses this to close the video dialog with a back press before React sees it.
     */
    private boolean dismissVideoDialog() {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("video_dialog");

        if (dialog != null) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
    /**
     * Tears down the React side: unmounts the app, detaches the root view from its container and
     * destroys the instance manager. Runs from onDestroy and before a rebuild on a
     * FLAG_ACTIVITY_CLEAR_TASK intent. For the channel bundle it also sets homeState back to 0,
     * undoing the 1 set at the end of initViews.
     */
    private void releaseReactViews() {
        if (launchParams.bundleName.equals(ServiceManager.getInstance().getChannel())) {
            ActivityTracker.getInstance().homeState = 0;
            ActivityTracker.getInstance().currentActivity = null;
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            ViewParent parent = reactRootView.getParent();
            // removeAllViews on the parent clears every child of that container, not only the
            // React root view.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
                reactRootView.removeAllViews();
            }
        }

        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
        // Reads pageInfo, so parseLaunchParams must already have run.
        Log.e("kris ondestory", "test: " + pageInfo.slot);
    }
    /**
     * Starts a fresh RNActivity with request code 100, the code onActivityResult checks, then
     * finishes this one. The new intent has no extras, so parseLaunchParams there falls back to
     * the channel bundle.
     */
    private void restartActivity() {
        Intent i = new Intent(this, RNActivity.class);
        startActivityForResult(i, 100);
        finish();
    }
    /**
     * Passes the deferred result to the stored listener. A listener returning true is finished and
     * dropped; otherwise it is kept for a later result.
     */
    private void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, Object[] args) {
        if (permissionListener != null &&
                permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }

    /**
     * Runs once the page becomes visible. It refreshes the recents entry, registers the page with
     * ServiceManager and creates mainHandler. With restored state it delays initViews by 1000 ms;
     * otherwise it may whiten the navigation bar and then mounts at once.
     */
    private void setupPage(Intent intent, Bundle savedInstanceState) {
        updateTaskDescription();
        // Pages other than the channel page are cached under their slot on every setup.
        if (!pageInfo.appCode.equals(ServiceManager.getInstance().getChannel())) {
            ServiceManager.getInstance().addPageInfo(pageInfo.slot, pageInfo);
        }
        ServiceManager.getInstance().setCurrentPageInfo(pageInfo);
        // The back-press confirmation timer can only be scheduled after this assignment.
        mainHandler = new Handler(RNActivity.this.getMainLooper());
        if (savedInstanceState != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            }, 1000L);
        } else {
            // The limit is in pixels. For example, a 48 px bar turns white, while 0 (resource not
            // found) or 126 px leaves the bar color unchanged.
            int navigationBarHeight = getNavigationBarHeight(this);
            int maxWhiteBarHeight = 60;
            if (maxWhiteBarHeight >= navigationBarHeight && navigationBarHeight > 0) {
                Window window = RNActivity.this.getWindow();
                window.setNavigationBarColor(Color.WHITE);
            }
            initViews();
        }
    }
    /**
     * Pauses the React host and reports a Hidden event; any Throwable, including one from
     * super.onPause, is swallowed.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();

            if (reactInstanceManager != null) {
                reactInstanceManager.onHostPause(this);
            }
            reportPageEvent("Hidden");
        } catch (Throwable e) {
            // ignore
        }
    }
    /**
     * Sends a Sentry INFO event whose message joins the state and bundle name. For example "Show"
     * with bundle "mall" gives "SubAppEventShow mall". Each call starts a new thread so that
     * capturing does not block the main thread.
     */
    private void reportPageEvent(String pageState) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SentryEvent sentry = new SentryEvent();
                String message = "SubAppEvent" + pageState + " " + launchParams.bundleName;
                Message sentryMessage = new Message();
                sentryMessage.setMessage(message);
                sentry.setMessage(sentryMessage);
                sentry.setLevel(SentryLevel.INFO);
                Sentry.captureEvent(sentry);
            }
        });
        thread.start();
    }
    /**
     * For non-channel pages, loads the sub app's icon through Glide and sets the task label and
     * icon shown in recents. The description is applied asynchronously when the bitmap arrives. A
     * null pageInfo or appCode, the channel page or an unknown sub app leaves the description
     * unchanged.
     */
    private void updateTaskDescription() {
        if (pageInfo != null && pageInfo.appCode != null) {
            if (!ServiceManager.getInstance().getChannel().equals(pageInfo.appCode)) {
                AppLog.logInfoTagged("Kidd", "getPageInfo().appCode:" + getPageInfo2().appCode);
                SubApp subApp = ServiceManager.getInstance().getSubApp(getPageInfo2().appCode);
                if (subApp == null) return;
                AppLog.logInfoTagged("Kidd", "subApp:" + subApp.toString());
                // Glide.with(this) ties the request to this activity's lifecycle, so a load still
                // running at destroy is cleared rather than delivered.
                Glide.with(this).asBitmap()
                        .load(subApp.icon)
                        .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                           Transition<? super Bitmap> transition) {
                                    applyDescription(resource, transition);
                                }

                                public void applyDescription(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(subApp.label, bitmap);
                                    AppLog.logInfoTagged("Kidd", "taskDescription:" + taskDescription);
                                    setTaskDescription(taskDescription);
                                }

                                @Override
                                public void onLoadCleared(Drawable errorDrawable) {
                                }
                            }
                        );
            }
        }
    }


    /**
     * Publishes the current bundle, an optional curWebCode taken from the options JSON, and the
     * bundle version to ServiceManager.
     */
    private void updateBundleState() {
        ServiceManager.getInstance().setCurrentBundle(launchParams.bundleName);
        try {
            String options = launchParams.options;
            if (!TextUtils.isEmpty(options)) {
                JSONObject obj = new JSONObject(options);
                // curWebCode is replaced only when non-empty. Options that fail to parse are
                // ignored, and the bundle and version are still updated.
                if (!TextUtils.isEmpty(obj.optString("curWebCode"))) {
                    ServiceManager.getInstance().setCurrentWebCode(obj.optString("curWebCode"));
                }
            }

        } catch (Exception ignored) {
        }
        // findPlugin's result is dereferenced directly, so a plugin must exist for every bundle
        // name; only its metadata may be missing, which is reported as version "0.0.0".
        BundleMeta meta = PluginLoader.findPlugin(launchParams.bundleName).getMeta(this);
        ServiceManager.getInstance().setCurrentVersion(meta == null ? "0.0.0" : meta.getVersion());
    }

    /**
     * Runs on every resume and after each mount, so ServiceManager reflects the page on screen.
     * The two notify calls return early while there is no React context.
     */
    private void refreshPage() {
        notifySubappEnter();
        notifyTokenExpired();
        updateBundleState();
        ServiceManager.getInstance().setCurrentPageInfo(pageInfo);
    }
    /**
     * Builds the path as screenshot dir + suffix + current millis + ".png"; for example dir "/s/",
     * suffix "fb_" and time 12345 give "/s/fb_12345.png". It returns "" when saving fails, so
     * callers test for an empty result.
     */
    public String saveScreenshot(String suffix, String appCode) {
        String filePath = DownloadPaths.getInstance().getScreenshotDir() + suffix + System.currentTimeMillis() + ".png";
        Bitmap rnBitmap = ViewCapture.capture(reactRootView);
        boolean saved = ViewCapture.save(rnBitmap, filePath);
        if (!saved) return "";
        return filePath;
    }
    /**
     * When a React manager exists, every back press is consumed. The video dialog is closed first
     * if present. Otherwise a pending exit confirmation is cleared unless the current bundle is
     * the channel, and the press goes to React, which calls invokeDefaultOnBackPressed if JS does
     * not handle it. Without a manager it returns false, so the platform default runs.
     */
    public boolean handleBackPress() {
        if (reactInstanceManager != null) {
            if (dismissVideoDialog()) {
                return true;
            }
            // Compares ServiceManager's current bundle, set by updateBundleState, rather than this
            // page's own appCode.
            if (!ServiceManager.getInstance().getChannel().equals(ServiceManager.getInstance().getCurrentBundle())) {
                exitConfirmPending = false;
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(resetExitRunnable);
                }
            }
            reactInstanceManager.onBackPressed();
            return true;
        }
        return false;
    }
    /**
     * Two-step exit for the channel page. Example: a press at t=0 s arms the flag and schedules a
     * reset; a press at 10 s takes the else branch and leaves; a press at 70 s arms again because
     * the reset ran at 60 s. Non-channel pages always take the else branch.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        if (ServiceManager.getInstance().getChannel().equals(pageInfo.appCode) && !exitConfirmPending) {
            exitConfirmPending = true;
            if (mainHandler != null) {
                mainHandler.removeCallbacks(resetExitRunnable);
                mainHandler.postDelayed(resetExitRunnable, exitDelayMs);
            }
            Toast.makeText(this, "是否确认退出RGM BOSS？", Toast.LENGTH_SHORT).show();
        } else {
            exitConfirmPending = false;
            if (mainHandler != null) {
                mainHandler.removeCallbacks(resetExitRunnable);
            }
            String bundleId = pageInfo.appCode;
            // Bundles that have a task keep their task alive in the background. All
            // others drop the task entirely.
            if (ServiceManager.getInstance().hasTask(bundleId)) {
                moveTaskToBack(true);
            } else {
                finishAndRemoveTask();
            }
            Log.e("kris", "moveHomeToFront 1xxx");
            // Only non-channel pages opened from home bring the home page back after closing.
            if (!ServiceManager.getInstance().getChannel().equals(pageInfo.appCode)) {
                Log.e("kris", "moveHomeToFront 1");
                if (fromHome) {
                    ServiceManager.getInstance().backToHome();
                }
            }
        }
    }
    /**
     * Divides by display density and truncates toward zero. For example, 75 px at density 3.0
     * gives 25, and 73 px at 2.75 gives 26 (26.5 cut down).
     */
    public int pxToDp(int px, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density);
    }
    /**
     * Keeps one listener at a time, so a new request replaces an earlier listener, then calls the
     * platform two-argument requestPermissions.
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        requestPermissions(permissions, requestCode);
    }
    /**
     * The parameter hides the source field. initPath and options are added only when non-empty,
     * statusBarHeight is always added in dp, and SourceCode is added only for non-preloaded
     * bundles with a non-empty source.
     */
    protected Bundle buildInitialProps(String source) {
        Bundle initialProps = new Bundle();
        if (!TextUtils.isEmpty(launchParams.path)) {
            initialProps.putString("initPath", launchParams.path);
        }
        if (!TextUtils.isEmpty(launchParams.options)) {
            initialProps.putString("options", launchParams.options);
        }

        int statusBarHeight = getStatusBarHeight(this);
        statusBarHeight = pxToDp(statusBarHeight, this);
        initialProps.putInt("statusBarHeight", statusBarHeight);
        if (!isPreloaded && !TextUtils.isEmpty(source)) {
            initialProps.putString("SourceCode", source);
        }
        // 把所有通过initPath带入的参数和属性栏信息整合在一起，传递给RN做渲染。
        return initialProps;
    }
    /**
     * For key codes 523, 520 and 521, the first ACTION_DOWN posts EVENT_TRIGGER_DOWN and the
     * matching ACTION_UP posts EVENT_TRIGGER_UP, and both are consumed. Repeated downs from a held
     * key, and all other keys, go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == 523 ||
                event.getKeyCode() == 520 ||
                event.getKeyCode() == 521) &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getRepeatCount() == 0) {
            EventBus.getInstance().post("EVENT_TRIGGER_DOWN", null);
            return true;
        }
        if ((event.getKeyCode() == 523 ||
                event.getKeyCode() == 520 ||
                event.getKeyCode() == 521) &&
                event.getAction() == KeyEvent.ACTION_UP &&
                event.getRepeatCount() == 0) {
            EventBus.getInstance().post("EVENT_TRIGGER_UP", null);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Looks up the platform "navigation_bar_height" dimension by name and returns it in pixels, or
     * 0 when the resource does not exist.
     */
    public int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public PageInfo getPageInfo2() {
        return pageInfo;
    }
    /**
     * Returns pixels, or 0 when the platform resource is missing; buildInitialProps converts the
     * value to dp.
     */
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
    /**
     * Inflates the layout, enables Fabric and gets an instance manager from BundleCache. A
     * preloaded bundle mounts at once. Otherwise the channel bundle loads on "entry-common" and
     * others on "common", and mounting waits for the React context when it is not ready. Every
     * path checks bundle metadata and finishes the activity on failure. setContentView runs only
     * after startReactApplication.
     */
    protected void initViews() {
        RnLayoutBinding binding = RnLayoutBinding.inflate(getLayoutInflater());

        reactRootView = binding.rootView;
        // Must be set before startReactApplication for the root view to render through Fabric.
        reactRootView.setIsFabric(true);
        if (isPreloaded) {
            // A preloaded bundle passes its own name where the other paths pass a common base
            // name.
            BundleLoadResult preloaded = BundleCache.load(getApplication(), launchParams.bundleName, launchParams.bundleName, isPreloaded);
            reactInstanceManager = preloaded.manager;
            reactInstanceManager.onHostResume(this, this);
            reactRootView.startReactApplication(reactInstanceManager, launchParams.bundleName, buildInitialProps(preloaded.source));
            setContentView(binding.getRoot());
            refreshPage();
        } else {
            BundleLoadResult result;
            if (!launchParams.bundleName.equals(ServiceManager.getInstance().getChannel())) {
                result = BundleCache.load(getApplication(), "common", launchParams.bundleName, false);
            } else {
                result = BundleCache.load(getApplication(), "entry-common", launchParams.bundleName, false);
            }
            reactInstanceManager = result.manager;
            String metaPath = result.metaPath;
            if (!reactInstanceManager.hasStartedCreatingInitialContext() || reactInstanceManager.getCurrentReactContext() == null) {
                // context not created yet: wait for it before mounting the bundle
                reactInstanceManager.addReactInstanceEventListener(new ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        // Removes itself first so it handles only this initialization, even if the
                        // manager initializes again later.
                        reactInstanceManager.removeReactInstanceEventListener(this);
                        Log.e("RNActivity2", "loading begin, bundle :" + launchParams.bundleName);
                        boolean ready = BundleCache.verifyMeta(context, launchParams.bundleName, metaPath);
                        // ready is marked on the result whether or not the metadata check passes.
                        result.ready = true;
                        if (!ready) {
                            if (reactInstanceManager != null) {
                                reactInstanceManager.destroy();
                            }
                            Log.e("RNActivity1", "bundle meta file not found");
                            finish();
                        } else {
                            // Emitted before mounting; refreshPage below emits them again after
                            // mounting.
                            notifySubappEnter();
                            notifyTokenExpired();
                            Log.e("RNActivity2", "loading success, bundle :" + launchParams.bundleName);
                            reactInstanceManager.onHostResume(RNActivity.this, RNActivity.this);
                            reactRootView.startReactApplication(reactInstanceManager, launchParams.bundleName, buildInitialProps(result.source));
                            setContentView(binding.getRoot());
                            refreshPage();
                        }
                    }
                });
                // Starts context creation in the background; the listener above fires when it
                // completes.
                reactInstanceManager.createReactContextInBackground();
            } else {
                Log.e("RNActivity3", "loading begin, bundle :" + launchParams.bundleName);
                boolean ready = BundleCache.verifyMeta(reactInstanceManager.getCurrentReactContext(), launchParams.bundleName, metaPath);
                if (!ready) {
                    if (reactInstanceManager != null) {
                        reactInstanceManager.destroy();
                    }
                    Log.e("RNActivity", "bundle meta file not found");
                    finish();
                    // Returning here skips the homeState update. In the deferred path, that update
                    // below runs before the listener, whatever the check's outcome.
                    return;
                } else {
                    Log.e("RNActivity3", "loading success, bundle :" + launchParams.bundleName);
                    reactInstanceManager.onHostResume(this, this);
                    reactRootView.startReactApplication(reactInstanceManager, launchParams.bundleName, buildInitialProps(result.source));
                    setContentView(binding.getRoot());
                    refreshPage();
                }
            }
        }

        // homeState 1 marks the channel page as set up; releaseReactViews puts it back to 0.
        if (launchParams.bundleName.equals(ServiceManager.getInstance().getChannel())) {
            ActivityTracker.getInstance().homeState = 1;
        }
    }
    /**
     * Brings this task to the front with home behind it. If a React context exists, a logged-in
     * user's request is emitted as onLaunchChildPage with name and url. Otherwise it is stored as
     * the pending bundle and path. With no context yet, only the task move happens.
     */
    public void launchChildPage(String bundleName, String options) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int taskId = getTaskId();
        activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        Log.e("openapp", "launchChildPage ,bundleName:" + bundleName + "  url:" + options);
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            if (ServiceManager.getInstance().isLoggedIn()) {
                WritableMap eventParams = ReactMapFactory.create();
                WritableMap data = Arguments.createMap();
                data.putString("name", bundleName);
                data.putString("url", options);
                eventParams.putMap("data", data);
                EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), "onLaunchChildPage", eventParams);
            } else {
                // When not logged in, the request is kept as the pending path and bundle
                // instead of being sent to the JS side.
                if (!TextUtils.isEmpty(options)) {
                    ServiceManager.getInstance().setPendingPath(options);
                }
                if (!TextUtils.isEmpty(bundleName)) {
                    ServiceManager.getInstance().setPendingBundle(bundleName);
                }
            }
        }
    }
    /** A deep link for the running home page (ServiceManager.sendEventToRN): bundle and path. */
    public void sendEvent(String bundleName, String path) {
        runOnUiThread(() -> launchChildPage(bundleName, path));
    }
    /**
     * Same as bringToFront.
     */
    public void returnToHome() {
        bringToFront();
    }
    /**
     * Gets the ActivityManager once and caches it. MOVE_TASK_NO_USER_ACTION brings the task
     * forward without the move counting as a user action.
     */
    public void bringToFront() {
        if (this.activityManager == null) {
            this.activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
        activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
    }
    /**
     * Copies the push payload fields into a data map and emits onPushMsgClick when the "clicked"
     * extra is true, otherwise onPushMsgNew. The envelope always carries code 0 and "Success".
     */
    public void sendPushMessage(Intent intent) {
        String msgData = intent.getStringExtra("message");
        boolean isClick = intent.getBooleanExtra("clicked", false);
        // The "message" extra is parsed before the manager check. An empty custom payload parses to
        // null and is sent with empty fields.
        CustomMsgModel msg = new Gson().fromJson(msgData, CustomMsgModel.class);
        if (msg == null) {
            msg = new CustomMsgModel();
        }
        if (reactInstanceManager == null) {
            return;
        }
        new StringBuilder().append("send msg2RN isClisk: ").append(isClick).append("\nmsg:\n").append(new Gson().toJson(msg));
        WritableMap eventParams = Arguments.createMap();
        eventParams.putInt("code", 0);
        eventParams.putString("message", "Success");
        WritableMap data = Arguments.createMap();
        // Here dealBundle comes from AppConfig, whereas onPushMessageClicked uses the channel.
        data.putString("dealBundle", AppConfig.getInstance().getDealBundle());
        data.putString("url", msg.url);
        data.putString("msgPushId", msg.msgPushId);
        data.putInt("type", msg.type);
        data.putString("appMsgType", msg.appMsgType);
        data.putString("id", msg.id);
        data.putString("subAppCode", msg.subAppCode);
        data.putInt("msgReadStatus", msg.msgReadStatus);
        data.putString("msgPushTime", msg.msgPushTime);
        data.putString("msgImage", msg.msgImage);
        data.putString("msgTitle", msg.msgTitle);
        data.putString("msgSubTitle", msg.msgSubTitle);
        data.putString("msgAppUrl", msg.msgAppUrl);
        data.putString("msgH5Url", msg.msgH5Url);
        eventParams.putMap("data", data);
        EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), isClick ? "onPushMsgClick" : "onPushMsgNew", eventParams);
    }
    /**
     * Forwards every result to React first. Only request code 100 with RESULT_OK is handled
     * further. An ACTION of exactly "TOKEN_EXPIRED" emits onTokenExpired with the NAME, PATH and
     * OPTIONS extras, and "EXIT_FROM_NAVBAR", in any case, plays the capture animation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactInstanceManager != null) {
            reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Assumes a non-null result intent whenever request 100 returns RESULT_OK.
            String action = data.getStringExtra("ACTION");
            if (!TextUtils.isEmpty(action) && action.equals("TOKEN_EXPIRED")) {
                WritableMap eventParams = ReactMapFactory.create();
                WritableMap data1 = Arguments.createMap();
                data1.putString("name", data.getStringExtra("NAME"));
                data1.putString("path", data.getStringExtra("PATH"));
                data1.putString("options", data.getStringExtra("OPTIONS"));
                eventParams.putMap("data", data1);

                EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), "onTokenExpired", eventParams);
            }
            if ("EXIT_FROM_NAVBAR".equalsIgnoreCase(action)) {
                showCaptureAnimation(data.getStringExtra("bundleCode"));
            }
        }
    }
    /**
     * Platform back handling runs only when handleBackPress found no React manager.
     */
    @Override
    public void onBackPressed() {
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle bundle) {
        // The pending path and bundle are always overwritten on create. Empty strings clear the values
        // left by a previous page.
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        bundleName = intent.getStringExtra("bundleName");
        if (intent.hasExtra("fromHome")) {
            fromHome = intent.getBooleanExtra("fromHome", false);
        }
        if (!TextUtils.isEmpty(path)) {
            ServiceManager.getInstance().setPendingPath(path);
        } else {
            ServiceManager.getInstance().setPendingPath("");
        }
        if (!TextUtils.isEmpty(bundleName)) {
            ServiceManager.getInstance().setPendingBundle(bundleName);
        } else {
            ServiceManager.getInstance().setPendingBundle("");
        }
        // Passing null keeps restored state away from the framework and fragment manager. The
        // original bundle still reaches setupPage, where a non-null value delays initViews.
        super.onCreate(null);
        parseLaunchParams(intent);
        // page setup waits for the visibility callback
        ServiceManager.getInstance().setVisibilityListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Unregisters itself first so this setup runs only once for this activity.
                ServiceManager.getInstance().setVisibilityListener(null);
                if (visible) {
                    setupPage(intent, bundle);
                    isReady = true;
                } else {
                    // Not visible: the task is removed without setup, so isReady stays false.
                    finishAndRemoveTask();
                }
            }
        });

        // Registers for EnvChangedEvent delivery to onRNEnvChangeEvent; unregistered in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        eventListener = new FeedbackFloatingHandler(this);
        // The observer is built around the feedback handler. It is registered only in onStart and
        // released in onDestroy.
        mediaObserver = new ScreenshotObserver(eventListener);
    }
    /**
     * Parses the "params" JSON only while launchParams is null, so a later call from onNewIntent
     * keeps the first parameters and only rebuilds PageInfo. Missing params fall back to the
     * channel bundle. For the "web" bundle, appId is menuCode if present, else subappCode. For
     * example {"subappCode":"crm"} gives "crm". Options without either key, or not valid JSON,
     * throw a RuntimeException.
     */
    private void parseLaunchParams(Intent intent) {
        String stringExtra = intent.getStringExtra("params");
        if (launchParams == null) {
            launchParams = new Gson().fromJson(stringExtra, LaunchParams.class);
            if (launchParams == null) {
                launchParams = new LaunchParams();
                launchParams.bundleName = ServiceManager.getInstance().getChannel();
            }
        }
        String appId = launchParams.bundleName;
        if (launchParams.bundleName.equals("web")) {
            String options = launchParams.options;
            try {
                JSONObject obj = new JSONObject(options);
                appId = obj.has("menuCode") ? obj.getString("menuCode") : obj.getString("subappCode");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        pageInfo = new PageInfo(launchParams.bundleName, launchParams.bundleName.equals("web"), appId, launchParams.path, launchParams.options, launchParams.event, source);
    }
    /**
     * super.onDestroy runs before React teardown. The observer and handler created in onCreate are
     * released last.
     */
    @Override
    protected void onDestroy() {
        // The disconnect event goes out before teardown. Non-channel pages then free their page
        // slot.
        EventBus.getInstance().post("EVENT_DISCONNECT", null);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
        releaseReactViews();
        // Pairs with addPageInfo in setupPage and onNewIntent.
        if (!pageInfo.appCode.equals(ServiceManager.getInstance().getChannel())) {
            ServiceManager.getInstance().removeRecentPage(pageInfo.slot, pageInfo);
        }
        mediaObserver.release();
        eventListener.release();
        eventListener = null;
    }
    /**
     * Handles three cases. A launche_type of FLAG_ACTIVITY_CLEAR_TASK tears down and rebuilds the
     * page. Any other launche_type only re-registers the page info. No launche_type treats the
     * path and bundleName extras as a child-page request. fromHome changes only when the extra is
     * present.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("fromHome")) {
            fromHome = intent.getBooleanExtra("fromHome", false);
        }
        if (intent.hasExtra("launche_type")) {
            String type = intent.getStringExtra("launche_type");
            Log.e("kris", "test onNewIntent launche_type:" + type);
            if ("FLAG_ACTIVITY_CLEAR_TASK".equals(type)) {
                Log.e("kris", "test onNewIntent restart the pages");
                releaseReactViews();
                parseLaunchParams(intent);
                // A null state bundle makes setupPage call initViews immediately rather than after
                // the 1000 ms delay.
                setupPage(intent, null);
            }else {
                if (!pageInfo.appCode.equals(ServiceManager.getInstance().getChannel())) {
                    ServiceManager.getInstance().addPageInfo(pageInfo.slot, pageInfo);
                }
            }
        } else {
            Log.e("kris", "test onNewIntent");
            String mainPageId = ServiceManager.getInstance().getChannel();
            String options = intent.getStringExtra("path");
            String bundle = intent.getStringExtra("bundleName");
            launchChildPage(bundle, options);
        }

    }
    /**
     * Delivered on the main thread; any non-null environment change restarts the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRNEnvChangeEvent(EnvChangedEvent event) {
        if (event == null) return;
        restartActivity();
    }
    /**
     * Wraps the result in a callback run at the next onResume instead of calling the listener now.
     * Only the latest result is kept if several arrive before then.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionCallback = (args) -> {
            handlePermissionResult(requestCode, permissions, grantResults, args);
        };
    }
    /**
     * The React host is resumed before the pending permission callback runs, and the page state is
     * refreshed before the Show event is reported.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
        if (permissionCallback != null) {
            permissionCallback.invoke();
            permissionCallback = null;
        }
        refreshPage();
        reportPageEvent("Show");
    }
    /**
     * Unregistering first prevents a double registration across repeated starts. The observer
     * watches external images, including descendant URIs; failures are printed and ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            getContentResolver().unregisterContentObserver(mediaObserver);
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * If setup never completed, the task is removed on the first stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isReady) {
            getContentResolver().unregisterContentObserver(mediaObserver);
            finishAndRemoveTask();
            return;
        }
        try {
            // When not logged in, the pending path and bundle from this page are cleared
            // on stop.
            if (!ServiceManager.getInstance().isLoggedIn()) {
                ServiceManager.getInstance().setPendingBundle("");
                ServiceManager.getInstance().setPendingPath("");

            }
            getContentResolver().unregisterContentObserver(mediaObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Emits onSubappEnter with this page's bundle name, or does nothing until a React context
     * exists.
     */
    protected void notifySubappEnter() {
        if (reactInstanceManager == null || reactInstanceManager.getCurrentReactContext() == null) {
            return;
        }
        WritableMap eventParams = ReactMapFactory.create();
        WritableMap data = Arguments.createMap();
        data.putString("name", launchParams.bundleName);
        eventParams.putMap("data", data);
        EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), "onSubappEnter", eventParams);
    }
    /**
     * Emits only when the bundle name equals "TOKEN_EXPIRED" ignoring case; for example
     * "token_expired" is emitted, while "mall" returns early.
     */
    public void notifyTokenExpired() {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            if (TextUtils.isEmpty(launchParams.bundleName) || !launchParams.bundleName.equalsIgnoreCase("TOKEN_EXPIRED")) {
                return;
            }
            WritableMap eventParams = ReactMapFactory.create();
            WritableMap data = Arguments.createMap();
            data.putString("name", launchParams.bundleName);
            data.putString("path", launchParams.path);
            data.putString("options", launchParams.options);
            eventParams.putMap("data", data);

            EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), "onTokenExpired", eventParams);
        }
    }
    /**
     * A lighter form of sendPushMessage: with a manager present, it always emits onPushMsgClick
     * with only url, msgPushId and type, plus the channel as dealBundle. Exceptions are printed
     * and ignored.
     */
    public void onPushMessageClicked(Intent intent) {
        String msgData = intent.getStringExtra("message");
        try {
            if (reactInstanceManager == null) {
                return;
            }
            CustomMsgModel msg = new Gson().fromJson(msgData, CustomMsgModel.class);
            if (msg == null) {
                msg = new CustomMsgModel();
            }
            new StringBuilder().append("push msg click:\n").append(msgData);
            //通知消息
            WritableMap eventParams = Arguments.createMap();
            eventParams.putInt("code", 0);
            eventParams.putString("message", "Success");
            WritableMap data = Arguments.createMap();
            data.putString("dealBundle", ServiceManager.getInstance().getChannel());
            data.putString("url", msg.url);
            data.putString("msgPushId", msg.msgPushId);
            data.putInt("type", msg.type);
            eventParams.putMap("data", data);
            EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), "onPushMsgClick", eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
