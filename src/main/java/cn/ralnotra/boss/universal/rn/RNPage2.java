/*
 * Page slot 2 of the RNActivity-based page set, tagged with source "2". An in-app receiver
 * registered in onCreate handles two actions. Push intents go to this page only when its key is
 * the current bundle, and the destroy action finishes the page and removes its task after 200 ms.
 * The receiver is released in onDestroy, and the page's EventBus event is accepted but not acted
 * on.
 */
package cn.ralnotra.boss.universal.rn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import cn.ralnotra.boss.universal.services.RNPage2Event;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class RNPage2 extends RNActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so RNActivity's onCreate already sees it.
        source = "2";
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mcdonalds.boss.main.destroy");
        filter.addAction("com.mcdonalds.boss.umeng.push");
        // Not exported, so broadcasts from other apps do not reach the receiver.
        ContextCompat.registerReceiver(this, destroyReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling after unregistering stops a second unregister, which would throw
        // IllegalArgumentException.
        if (null != destroyReceiver) {
            unregisterReceiver(destroyReceiver);
            destroyReceiver = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e("sam", "RNPage2 onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Subscribed on the main thread, but the event is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRNPage2Event(final RNPage2Event event) {
    }

    BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Log.e("sam", "RNPage2 onReceive, com.mcdonalds.boss.main.destroy");
            // Nothing is done once the activity is destroyed.
            if (!isDestroyed()) {
                String action = intent.getAction();
                // The push is taken only when this page's pageKey equals ServiceManager's current
                // bundle.
                if (action.equals("com.mcdonalds.boss.umeng.push") && pageInfo.pageKey.equals(ServiceManager.getInstance().getCurrentBundle())) {
                    // A missing extra counts as false and leads to sendPushMessage.
                    if (intent.getBooleanExtra("umengMessage", false)) {
                        onPushMessageClicked(intent);
                    } else {
                        sendPushMessage(intent);
                    }
                } else if ("com.mcdonalds.boss.main.destroy".equals(action)) {
                    // If mainHandler is null the destroy action leaves the page open.
                    if (null != mainHandler) {
                        // The 200 ms delay places this page second in the close order, after page
                        // 1 at 100 ms and before page 3 at 300 ms.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishAndRemoveTask();
                            }
                        }, 200);
                    }
                }

            }
        }
    };
}
