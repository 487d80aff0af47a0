/*
 * Wraps the NotificationChannel constructor in one static call, which getDefaultMode uses.
 */
package cn.ralnotra.boss.umengpush.umeng;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {
  public static NotificationChannel createChannel(String channelID, CharSequence name, int importance) {
    return new NotificationChannel(channelID, name, importance);
  }
}
