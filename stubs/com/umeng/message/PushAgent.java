// Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push, not usable here): registration and aliases
// go to LocalPushService; messages it delivers reach the handlers the app installed here. In-app
// messages are shown on the activity in front, which this agent follows from the time it is created.
package com.umeng.message;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {
    static final long IN_APP_SHOW_MILLIS = 5000;
    private static PushAgent instance;

    private final Context context;
    private final String clickAction;
    private String resourcePackageName;
    private int displayNotificationNumber;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private UPushInAppMessageHandler inAppHandler;
    private Activity front;

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    private PushAgent(Context context) {
        this.context = context;
        clickAction = context.getPackageName() + ".umeng.NOTIFICATION_CLICK";
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    clickHandler.handleMessage(c, new UMessage(new JSONObject(intent.getStringExtra("body"))));
                } catch (JSONException | NullPointerException e) {
                    android.util.Log.w("PushAgent", "bad click intent", e);
                }
            }
        }, new IntentFilter(clickAction), ContextCompat.RECEIVER_NOT_EXPORTED);
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { front = activity; }
            public void onActivityPaused(Activity activity) { if (front == activity) front = null; }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public void register(UPushRegisterCallback callback) {
        LocalPushService.register(this, callback);
    }

    public void setResourcePackageName(String name) {
        resourcePackageName = name;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setInAppMessageHandler(UPushInAppMessageHandler handler) {
        inAppHandler = handler;
    }

    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        LocalPushService.addAlias(alias, type, callback);
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        LocalPushService.deleteAlias(alias, type, callback);
    }

    /** The SDK's standard notification comes back here when clicked. */
    PendingIntent clickIntent(int requestCode, UMessage msg) {
        Intent intent = new Intent(clickAction).setPackage(context.getPackageName()).putExtra("body", msg.getRaw().toString());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** A notification message goes to the message handler; an in-app one is shown over the activity in front. */
    boolean deliver(UMessage msg) {
        if (!LocalPushService.DISPLAY_TYPE_IN_APP.equals(msg.display_type)) {
            messageHandler.dealWithNotificationMessage(context, msg);
            return true;
        }
        Activity activity = front;
        if (inAppHandler == null || activity == null || !inAppHandler.canShowMessage(activity, msg)) {
            return false;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        View view = inAppHandler.getView(activity, msg, params);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, params);
        view.postDelayed(() -> content.removeView(view), IN_APP_SHOW_MILLIS);
        return true;
    }
}
