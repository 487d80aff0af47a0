/*
 * Builds a Notification.Builder bound to a notification channel id; that two-argument constructor
 * needs Android 8.0 (API 26) or later.
 */
package cn.ralnotra.boss.universal.services;

import android.app.Notification;
import android.content.Context;

// 通知帮助类
public abstract class NotificationHelper {

    // 创建Builder
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

}
