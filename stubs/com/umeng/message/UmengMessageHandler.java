// Stand-in for Umeng push's message handler (com.umeng.umsdk:push, not usable here): the base
// dealWithNotificationMessage posts the SDK's standard notification, whose click goes back to PushAgent.
package com.umeng.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    static final String CHANNEL_ID = "umeng_push";
    private static int nextId = 1;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        int id = nextId++;
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .setContentIntent(PushAgent.getInstance(context).clickIntent(id, msg))
                .build());
    }
}
