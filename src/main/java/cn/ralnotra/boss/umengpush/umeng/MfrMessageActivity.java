/*
 * Handles taps on notifications that arrive through phone-vendor push channels. onCreate and
 * onNewIntent hand the launch intent to the SDK click helper, which calls onMessage with the
 * message. onMessage strips backslashes from the custom payload, stores it under PENDING_PUSH_MSG
 * and opens WelcomeActivity. UMengAgent.sendPushMsg later reads and clears that stored payload.
 */
package cn.ralnotra.boss.umengpush.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.R;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import config.ConfigKeys;
import app.toolkit.PrefsManager;

//厂商通道点击跳转
public class MfrMessageActivity extends Activity {

  private final UmengNotifyClick notifyClickListener = new UmengNotifyClick() {
    @Override
    public void onMessage(UMessage message) {
      //收到消息
      String custom = message.getCustom();
      String str = custom.replace("\\", "");

      PrefsManager.getInstance().putString(ConfigKeys.PENDING_PUSH_MSG, str);
      startWelcomeAndFinish();
    }
  };

  /**
   * Any exception from starting WelcomeActivity is swallowed, and the activity is then not
   * finished.
   */
  private void startWelcomeAndFinish() {
    try {
      Intent intent = new Intent(MfrMessageActivity.this, WelcomeActivity.class);
      startActivity(intent);
      finish();
    } catch (Exception ignored) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.push_mfr_message);

    // The click helper reads this intent and calls onMessage when it finds a message.
    notifyClickListener.onCreate(this, getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    PushAutoTrackHelper.onNewIntent(this, intent);
    super.onNewIntent(intent);
    notifyClickListener.onNewIntent(intent);
  }
}
