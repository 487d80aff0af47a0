/*
 * Launch screen that gates entry on privacy consent and on the application's main load. initData,
 * run from BaseActivity.onCreate, shows the consent dialog when no consent is stored; the intent's
 * path and bundleName are read afterwards in onCreate. Once the main load is done, seen either in
 * onResume or through a MainLoadedEvent, goToHome opens HomeActivity with those extras and closes
 * this screen.
 */
package cn.ralnotra.boss.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import cn.ralnotra.boss.MainApplication;
import cn.ralnotra.boss.activity.base.BaseActivity;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import org.greenrobot.eventbus.Subscribe;

import tracking.ActivityTracker;

import config.ConfigKeys;

import org.greenrobot.eventbus.ThreadMode;

import app.events.MainLoadedEvent;

public class WelcomeActivity extends BaseActivity implements PrivacyPolicyFragment.PrivacyDialogListener {

    private String path;
    private String bundleName;
    private Handler handler = new Handler();

    private Boolean isPrivacyAgreed() {
        return ServiceManager.getInstance().getBooleanSetting(ConfigKeys.PRIVACY_AGREED, false);
    }

    private void checkAndGoHome() {
        goToHome();
    }

    /**
     * Without stored consent it only finishes. With consent, it sends an info-level Sentry event
     * tagged with the channel, then starts HomeActivity, adding path and bundleName only when they
     * are non-empty.
     */
    private void goToHome() {
        // 如果没有同意隐私条款则finish
        if (!isPrivacyAgreed()) {
            finish();
            return;
        }

        SentryEvent event = new SentryEvent();
        String msg = "SubAppOpenEventStart " + ServiceManager.getInstance().getChannel();
        Message sentryMessage = new Message();
        sentryMessage.setMessage(msg);
        event.setMessage(sentryMessage);
        event.setLevel(SentryLevel.INFO);
        Sentry.captureEvent(event);

        Intent intent = new Intent(this, HomeActivity.class);
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("path", path);
        }
        if (!TextUtils.isEmpty(bundleName)) {
            intent.putExtra("bundleName", bundleName);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDisagree(DialogFragment fragment) {
        finish();
        // Ends the whole process after closing this screen, not just the activity.
        System.exit(0);
    }

    @Override
    public void onAgree(DialogFragment fragment) {
        // Runs the application's deferred setup; moving on to home still waits for onResume or the
        // main-load event.
        MainApplication.Instance().initAfterPrivacyAgreed();
    }

    @Override
    public void initData() {
        if (!isPrivacyAgreed()) {
            new PrivacyPolicyFragment().show(getSupportFragmentManager(), "privacyPolicy");
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        bundleName = intent.getStringExtra("bundleName");
        // Marks the launch as in progress on the shared tracker; onDestroy resets it to 0.
        ActivityTracker.getInstance().launchState = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().launchState = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainLoadedEvent(MainLoadedEvent event) {
        if (null != event && event.loaded) {
            // 检测并进主界面
            this.checkAndGoHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a load that finished before this screen was registered for the event.
        if (MainApplication.Instance().isMainLoaded()) {
            // 检测并进主界面
            this.checkAndGoHome();
        }
    }

}
