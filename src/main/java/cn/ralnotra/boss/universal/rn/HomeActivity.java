/*
 * Hosts the home React Native page, launching the bundle named by the service manager's channel,
 * and relays push broadcasts into it. On creation it registers itself with the page stack manager
 * and registers a receiver for the push action. On resume it marks itself as the tracker's current
 * activity. A push reaches the page only while the activity is alive and its page key equals the
 * current bundle. On destroy it broadcasts its teardown and unregisters the receiver.
 */
package cn.ralnotra.boss.universal.rn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.ralnotra.boss.universal.services.PageStackManager;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import tracking.ActivityTracker;
import rnbundle.LaunchParams;

public class HomeActivity extends RNActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bundle name is filled in before super.onCreate, so it is already on launchParams
        // while the base class creates itself.
        launchParams = new LaunchParams();
        launchParams.bundleName = ServiceManager.getInstance().getChannel();
        super.onCreate(savedInstanceState);

        PageStackManager.getInstance().setActivity(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mcdonalds.boss.umeng.push");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver; below
        // Android 13 androidx gives it the app's signature permission (declared in the manifest).
        ContextCompat.registerReceiver(this, pushReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().currentActivity = this;
    }

    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Log.e("jordan", "RNPage2 onReceive, com.mcdonalds.boss.main.destroy");
            // The isDestroyed check drops broadcasts that arrive after teardown has started.
            if (!isDestroyed() && intent.getAction().equals("com.mcdonalds.boss.umeng.push")) {
                // Only the page whose key matches the service manager's current bundle handles the
                // push, so other pages ignore it.
                if (pageInfo.pageKey.equals(ServiceManager.getInstance().getCurrentBundle())) {
                    // A missing "umengMessage" extra counts as false, so such intents go to
                    // sendPushMessage rather than being treated as clicks.
                    boolean umengMessage = intent.getBooleanExtra("umengMessage", false);
                    if (umengMessage) {
                        onPushMessageClicked(intent);
                    } else {
                        sendPushMessage(intent);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The main-destroy action is sent after super.onDestroy, telling any listeners that this
        // activity has gone away.
        sendBroadcast(new Intent("com.mcdonalds.boss.main.destroy"));

        // 销毁推送广播
        if (null != pushReceiver) {
            unregisterReceiver(pushReceiver);
            pushReceiver = null;
        }
    }
}
