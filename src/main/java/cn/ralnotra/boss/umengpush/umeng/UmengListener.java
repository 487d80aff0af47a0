package cn.ralnotra.boss.umengpush.umeng;

import java.util.ArrayList;

/**
 * Receiver for push events. clicked is true for user clicks and false for arrivals.
 */
public interface UmengListener {
  void sendNotifyToRN(String msg, boolean clicked);

  void sendUmengMessage(String msg);

  ArrayList<CharSequence> getCurRNMsgType();

  boolean isHomeReady();
}
