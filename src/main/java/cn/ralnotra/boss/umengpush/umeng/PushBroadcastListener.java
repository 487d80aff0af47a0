package cn.ralnotra.boss.umengpush.umeng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import tracking.ActivityTracker;
import cn.ralnotra.boss.universal.services.ServiceManager;

/**
 * Hands push events to the RN pages by the broadcast HomeActivity and RNPage1..5 listen for; the page
 * showing the current bundle turns it into onPushMsgNew / onPushMsgClick.
 */
public class PushBroadcastListener implements UmengListener {
  public static final String ACTION_PUSH = "com.mcdonalds.boss.umeng.push";

  private final Context mContext;

  public PushBroadcastListener(Context context) {
    mContext = context.getApplicationContext();
  }

  @Override
  public void sendNotifyToRN(String msg, boolean clicked) {
    send(new Intent(ACTION_PUSH).putExtra("message", msg).putExtra("clicked", clicked));
  }

  @Override
  public void sendUmengMessage(String msg) {
    send(new Intent(ACTION_PUSH).putExtra("message", msg).putExtra("umengMessage", true));
  }

  // The types the page in front declared with ActivityMod.setCurMsgType.
  @Override
  public ArrayList<CharSequence> getCurRNMsgType() {
    Bundle extras = ServiceManager.getInstance().getCurRNMsgType();
    return extras == null ? null : extras.getCharSequenceArrayList("type");
  }

  // RNActivity sets homeState 1 once the channel (home) page is mounted.
  @Override
  public boolean isHomeReady() {
    return ActivityTracker.getInstance().homeState == 1;
  }

  // The pages register their receivers not exported, so the broadcast names this package.
  private void send(Intent intent) {
    intent.setPackage(mContext.getPackageName());
    mContext.sendBroadcast(intent);
  }
}
