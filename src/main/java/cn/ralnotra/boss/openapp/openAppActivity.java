/*
 * Handles an incoming deep-link URI, reads its query parameters, and routes it to one of three
 * places: the H5 page, HomeActivity or WelcomeActivity, or an event sent to RN through
 * ServiceManager. The choice follows ActivityTracker's homeState and launchState. Pending path and
 * bundle in ServiceManager are cleared first. Whatever the route, the activity finishes itself, so
 * it never stays on screen.
 */
package cn.ralnotra.boss.openapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.universal.rn.HomeActivity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import config.ConfigKeys;
import tracking.ActivityTracker;

public class openAppActivity extends Activity {

    /**
     * An absent key yields null from getQueryParameter, not "". Only an exception, such as one
     * raised for an opaque URI, leaves the default "".
     */
    private static String getQueryParam(Uri uri, String key) {
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Exceptions from the launch are swallowed, so onCreate still reaches finish().
     */
    private void openHomeActivity(String bundleName, String filePath) {
        try {
            Intent i = new Intent(this, HomeActivity.class);
            i.putExtra("path", filePath);
            i.putExtra("bundleName", bundleName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception ex) {

        }
    }

    /**
     * Mirrors openHomeActivity with the same extras and flag, but targets WelcomeActivity.
     */
    private void openWelcomeActivity(String bundleName, String filePath) {
        try {
            Intent i = new Intent(this, WelcomeActivity.class);
            i.putExtra("path", filePath);
            i.putExtra("bundleName", bundleName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        Log.e("openApp", "get uri:" + uri);

        // Both are reset on every launch, before any check, including launches that end early.
        ServiceManager.getInstance().setPendingPath("");
        ServiceManager.getInstance().setPendingBundle("");

        // A null URI or one with no scheme ends the activity with no routing.
        String scheme = uri == null ? null : uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            this.finish();
            return;
        }

        String urlPath = uri.getHost();

        // Keys are matched exactly as spelled, including "MoudlePath".
        String filePath = getQueryParam(uri, "MoudlePath");
        String name = getQueryParam(uri, "name");
        String moduleName = getQueryParam(uri, "moduleName");
        String bundleName = getQueryParam(uri, "bundleName");
        String params = getQueryParam(uri, "params");
        String isNativeModule = getQueryParam(uri, "nativeModule");

        if ((scheme.startsWith("http") || scheme.startsWith("https")) && !TextUtils.isEmpty(isNativeModule) && isNativeModule.equals("0")) {
            //打开H5模块
            Intent intent = new Intent();
            // The target is named by a class-name string, and no NEW_TASK flag is added because
            // this activity does the launch.
            intent.setComponent(new ComponentName(this, "cn.ralnotra.boss.universal.activity.h5.H5Activity"));
            intent.putExtra("INTENT_WEB_URL", uri.toString());
            this.startActivity(intent);
        } else if (!TextUtils.isEmpty(filePath) && bundleName != null) {
            if (ActivityTracker.getInstance().homeState == 0) {
                openHomeActivity(bundleName, filePath);
            } else if (ActivityTracker.getInstance().homeState == 1) {
                // Trace: if bundleName differs from the channel, an event is sent. If it equals
                // the channel and the current pageKey also equals the channel, an event is sent.
                // Otherwise HomeActivity opens.
                String curTag = ServiceManager.getInstance().getCurrentPageInfo().pageKey;
                String channel = ServiceManager.getInstance().getChannel();
                if (!bundleName.equals(channel)) {
                    ServiceManager.getInstance().sendEventToRN(bundleName, filePath);
                } else {
                    if (channel.equals(curTag)) {
                        ServiceManager.getInstance().sendEventToRN(bundleName, filePath);
                    } else {
                        openHomeActivity(bundleName, filePath);
                    }
                }
            } else if (ActivityTracker.getInstance().homeState == -1) {
                // KEY_LOADED defaults to false, so a missing setting routes to WelcomeActivity.
                // States other than those tested fall through and launch nothing.
                boolean load = ServiceManager.getInstance().getBooleanSetting(ConfigKeys.KEY_LOADED, false);
                if (ActivityTracker.getInstance().launchState == -1 || ActivityTracker.getInstance().launchState == 1) {
                    openWelcomeActivity(bundleName, filePath);
                } else if (ActivityTracker.getInstance().launchState == 0) {
                    if (!load) {
                        openWelcomeActivity(bundleName, filePath);
                    } else {
                        openHomeActivity(bundleName, filePath);
                    }
                }
            }
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only forwards the intent to the tracking helper; the routing in onCreate is not rerun.
        PushAutoTrackHelper.onNewIntent(this, intent); // 无埋点代码，不要删除
    }

}
