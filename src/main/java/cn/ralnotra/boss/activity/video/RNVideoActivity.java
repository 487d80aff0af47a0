/*
 * Shows a React Native page over a native video player and lets that page drive the player.
 * onCreate inflates the layout and reads launch parameters from the intent's JSON extra. initViews
 * then takes a React instance from BundleCache, checks the bundle's meta file against its context,
 * sends entry events to JS and starts the page in a root view placed in reactContainer. The
 * VideoControlCallback methods look up the ExoplayerFragment in playerContainer on each call and
 * do nothing when none is there. onDestroy detaches the page from the cached instance.
 */
package cn.ralnotra.boss.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.ralnotra.boss.databinding.RnVideoActivityBinding;

import cn.ralnotra.boss.universal.services.ServiceManager;

import com.brentvatne.react.ExoplayerFragment;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import tracking.ActivityTracker;
import config.AppConfig;

import util.ReactMapFactory;

import rnbundle.BundleCache;
import rnbundle.BundleLoadResult;
import rnbundle.LaunchParams;

import app.toolkit.AppLog;
import events.EventEmitter;

public class RNVideoActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, VideoControlCallback {

    private ReactInstanceManager reactInstanceManager;
    /**
     * Parsed once from the intent; parseParams leaves it untouched when it is already set.
     */
    private LaunchParams params;
    /**
     * Chooses the branch in initViews: true loads the bundle under its own name and starts at
     * once, while false goes through a shared base bundle and a meta check.
     */
    private boolean useLocalBundle = false;
    private RnVideoActivityBinding binding;
    private ReactRootView reactRootView;

    /**
     * Clears reactContainer before adding the root view so the container never holds two of them,
     * and the new view fills it. Does nothing while reactRootView is null, as it is when onCreate
     * calls this before initViews has created it.
     */
    private void attachRootView() {
        if (reactRootView != null) {
            AppLog.logInfoTagged("Quill", "mReactRootView:" + reactRootView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            binding.reactContainer.removeAllViews();
            binding.reactContainer.addView(reactRootView, layoutParams);
        }
    }

    @Override
    public void play() {
        if (getPlayerFragment() != null) {
            getPlayerFragment().play();
        }
    }

    @Override
    public void pause() {
        if (getPlayerFragment() != null) {
            getPlayerFragment().pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (getPlayerFragment() != null) {
            getPlayerFragment().seekTo(time);
        }
    }

    @Override
    public void setRate(float rate) {
        if (getPlayerFragment() != null) {
            getPlayerFragment().setRate(rate);
        }
    }

    /**
     * React Native calls this when JS does not handle the back press; the default is to close the
     * page.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        finish();
    }

    /**
     * Returns null when no fragment sits in playerContainer, which is why every control method
     * checks first; the cast assumes any fragment there is an ExoplayerFragment.
     */
    private ExoplayerFragment getPlayerFragment() {
        return (ExoplayerFragment) getSupportFragmentManager().findFragmentById(binding.playerContainer.getId());
    }

    /**
     * Gson returns null for a missing or empty extra, so the fallback builds a LaunchParams whose
     * bundleName is the current channel and whose other fields keep their defaults.
     */
    private void parseParams(Intent intent) {
        String paramsString = intent.getStringExtra("params");
        if (params == null) {
            params = new Gson().fromJson(paramsString, LaunchParams.class);
            if (params == null) {
                params = new LaunchParams();
                params.bundleName = ServiceManager.getInstance().getChannel();
            }
        }
    }

    /**
     * Builds the root view and starts the React app in one of three ways. With useLocalBundle, the
     * bundle is loaded under its own name and started at once. Otherwise the base is
     * "entry-common" for the main bundle and "common" for any other. If the instance already has a
     * context, the meta check and start run now; if not, a one-shot listener runs them once the
     * context has been created in the background.
     */
    private void initViews() {
        reactRootView = new ReactRootView(this);
        reactRootView.setIsFabric(true);
        if (useLocalBundle) {
            BundleLoadResult rnLoadResult = BundleCache.load(getApplication(), params.bundleName, params.bundleName, useLocalBundle);
            reactInstanceManager = rnLoadResult.manager;
            // Registers this activity as the instance's host and as its back-press handler before
            // the page starts.
            reactInstanceManager.onHostResume(this, this);
            reactRootView.startReactApplication(
                    reactInstanceManager, // React Native 实例管理器
                    params.bundleName,
                    createInitialProps(rnLoadResult.source) // 额外的初始属性
            );
            attachRootView();
        } else {
            BundleLoadResult rnLoadResult;
            if (!params.bundleName.equals(AppConfig.getInstance().getMainBundleName())) {
                rnLoadResult = BundleCache.load(getApplication(), "common", params.bundleName, false);
            } else {
                rnLoadResult = BundleCache.load(getApplication(), "entry-common", params.bundleName, false);
            }
            // Effectively final copy, so the anonymous listener below can read it.
            BundleLoadResult finalRnLoadResult = rnLoadResult;
            reactInstanceManager = rnLoadResult.manager;
            String meta = rnLoadResult.metaPath;
            // 如果ReactContext尚未创建就在这里等待创建完成
            if (reactInstanceManager.hasStartedCreatingInitialContext() && reactInstanceManager.getCurrentReactContext() != null) {
                Log.e("RNActivity3", "loading begin, bundle :" + params.bundleName);
                boolean result = BundleCache.verifyMeta(reactInstanceManager.getCurrentReactContext(), params.bundleName, meta);
                // If meta fails to load, destroy() is called and the activity finishes without starting
                // a root view. The return also skips the mainBundleFlag update below.
                if (!result) {
                    if (reactInstanceManager != null) {
                        reactInstanceManager.destroy();
                    }
                    Log.e("RNActivity", "bundle meta file not found");
                    finish();
                    return;
                }
                notifySubappEnter();
                notifyTokenExpired();
                Log.e("RNActivity3", "loading success, bundle :" + params.bundleName);
                reactInstanceManager.onHostResume(this, this);
                reactRootView.startReactApplication(
                        reactInstanceManager, // React Native 实例管理器
                        params.bundleName,
                        createInitialProps(finalRnLoadResult.source) // 额外的初始属性
                );
                attachRootView();

            } else {
                reactInstanceManager.addReactInstanceEventListener(new ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext reactContext) {
                        // Removed first, so this listener runs at most once for this activity.
                        reactInstanceManager.removeReactInstanceEventListener(this);
                        Log.e("RNActivity2", "loading begin, bundle :" + params.bundleName);
                        boolean result = BundleCache.verifyMeta(reactContext, params.bundleName, meta);
                        // Marked ready before the check, so the result counts as ready even when
                        // verification fails.
                        finalRnLoadResult.ready = true;
                        if (!result) {
                            if (reactInstanceManager != null) {
                                reactInstanceManager.destroy();
                            }
                            Log.e("RNActivity1", "bundle meta file not found");
                            finish();
                            return;
                        }
                        // Sent here as on the immediate path above, before the app starts.
                        notifySubappEnter();
                        notifyTokenExpired();
                        Log.e("RNActivity2", "loading success, bundle :" + params.bundleName);
                        reactInstanceManager.onHostResume(RNVideoActivity.this, RNVideoActivity.this);
                        reactRootView.startReactApplication(
                                reactInstanceManager, // React Native 实例管理器
                                params.bundleName,
                                createInitialProps(finalRnLoadResult.source) // 额外的初始属性
                        );
                        attachRootView();
                    }
                });
                // Starts context creation; the listener above is attached first so the initialized
                // callback cannot fire before it is in place.
                reactInstanceManager.createReactContextInBackground();
            }
        }

        // stat
        if (params.bundleName.equals(AppConfig.getInstance().getMainBundleName())) {
            // Also reached right after the listener is attached, so in the background case the
            // flag is set before verification has run.
            ActivityTracker.getInstance().mainBundleFlag = 1;
        }
    }

    /**
     * 构建传给 JS 的初始属性
     */
    protected Bundle createInitialProps(String SourceCode) {
        // Only non-empty values are added: with path "/home", empty options and a null source, the
        // bundle holds just initPath="/home".
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(params.path)) {
            bundle.putString("initPath", params.path);
        }
        if (!TextUtils.isEmpty(params.options)) {
            bundle.putString("options", params.options);
        }
        if (!TextUtils.isEmpty(SourceCode)) {
            bundle.putString("SourceCode", SourceCode);
        }
        return bundle;
    }

    /**
     * The payload shape is {data: {name: bundleName}}. Nothing is sent while getCurrentReactContext() returns null.
     */
    protected void notifySubappEnter() {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            WritableMap params1 = ReactMapFactory.createMap();
            WritableMap params2 = Arguments.createMap();
            params2.putString("name", params.bundleName);
            params1.putMap("data", params2);
            EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), "onSubappEnter", params1);
        }
    }

    /**
     * Sends onTokenExpired only when the launched bundle name equals TOKEN_EXPIRED ignoring case,
     * so "token_expired" matches. The payload carries name, path and options under data, and
     * nothing is sent without a current context.
     */
    public void notifyTokenExpired() {
        if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null) {
            if (!TextUtils.isEmpty(params.bundleName) && params.bundleName.equalsIgnoreCase("TOKEN_EXPIRED")) {
                WritableMap params1 = ReactMapFactory.createMap();
                WritableMap params2 = Arguments.createMap();
                params2.putString("name", params.bundleName);
                params2.putString("path", params.path);
                params2.putString("options", params.options);
                params1.putMap("data", params2);
                EventEmitter.emit(reactInstanceManager.getCurrentReactContext(), "onTokenExpired", params1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before attachRootView and initViews, which both use its
        // containers.
        binding = RnVideoActivityBinding.inflate(getLayoutInflater());
        attachRootView();
        setContentView(binding.getRoot());

        // 内容延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Params must be parsed first, since initViews reads params.bundleName.
        parseParams(getIntent());
        initViews();
    }

    /** The cached instance outlives the page, so it lets go of the root view and this activity. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactRootView.unmountReactApplication();
        reactInstanceManager.onHostDestroy(this);
    }

}
