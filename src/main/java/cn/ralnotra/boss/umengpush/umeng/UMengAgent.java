/*
 * Sets up push messaging through one shared instance. init checks the stored opt-in flag, and
 * initUMengPush configures the SDK, installs the three handlers and registers the device. A
 * successful registration saves the token, registers vendor channels and binds the stored alias.
 * The arrival, click and in-app handlers all forward the backslash-stripped custom JSON to the
 * listener through sendNotifyToRN. getClickIntent stores a pending payload when it builds a custom
 * notification's tap action, and sendPushMsg hands that payload over and clears it after a
 * successful alias bind, once the listener reports the home screen ready.
 */
package cn.ralnotra.boss.umengpush.umeng;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import cn.ralnotra.boss.activity.welcome.WelcomeActivity;
import cn.ralnotra.boss.R;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;

import config.ConfigKeys;
import config.AppConfig;
import config.DeviceInfoProvider;
import app.toolkit.PrefsManager;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.vivo.VivoRegister;

public class UMengAgent {
  public static final String TAG = "RGMBOSS";
  /**
   * Created eagerly, and the private constructor makes Instance() the only way to reach it.
   */
  private static UMengAgent mInstance = new UMengAgent();

  /**
   * Set by init or initWithParams and passed to every PushAgent call. apiSetting,
   * isNotificationEnabled and openNotificationSettings return early while it is null.
   */
  private Context mContext;
  /**
   * While this is null, no payload is forwarded and sendPushMsg leaves the pending message stored.
   */
  private UmengListener mUmengListener;

  //防止调用多次
  private volatile boolean hasInited = false;

  private UMengAgent() {
  }

  public static UMengAgent Instance() {
    return mInstance;
  }

  public void init(Context context) {
    mContext = context;

    // The flag defaults to false, so with nothing stored, push is never set up from here.
    boolean enabled = PrefsManager.getInstance().getBoolean(ConfigKeys.PUSH_ENABLED, false);
    if (!enabled) {
      return;
    }

    initUMengPush();
  }

  public void setUmengListener(UmengListener listener) {
    mUmengListener = listener;
  }

  public void initUMengPush() {
    // This overload takes no context and relies on mContext having been set earlier by init.
    initUMengPush(AppConfig.getInstance().getAppKey(), AppConfig.getInstance().getChannel(), AppConfig.getInstance().getPushSecret());
  }

  /**
   * Like init, but takes explicit credentials and skips the opt-in check.
   */
  public void initWithParams(Context context, String appKey, String channel, String secretKey) {
    mContext = context;

    initUMengPush(appKey, channel, secretKey);
  }

  public void initUMengPush(String appKey, String channel, String secretKey) {
    //防止调用多次
    if (hasInited) {
      // A repeat call skips SDK setup and only rebinds the stored alias, which also retries
      // delivery of any pending message.
      addAlias();
      return;
    }
    // Set before registration reports back, so another call made meanwhile does not configure the
    // SDK twice.
    hasInited = true;

    UMConfigure.init(mContext, appKey, channel,
            UMConfigure.DEVICE_TYPE_PHONE, secretKey);
    apiSetting();

    //获取消息推送代理
    PushAgent mPushAgent = PushAgent.getInstance(mContext);
    //注册推送服务
    mPushAgent.register(new UPushRegisterCallback() {
      @Override
      public void onSuccess(String deviceToken) {
        //注册成功会返回device token
        PrefsManager.getInstance().putString(ConfigKeys.DEVICE_TOKEN, deviceToken);
        DeviceInfoProvider.getInstance().saveDeviceToken(deviceToken);

        // Vendor channels and the alias are bound only after a device token has been received.
        registerDevicePush();
        addAlias();
      }

      @Override
      public void onFailure(String s, String s1) {
        // Clearing the flag lets the next initUMengPush call run the whole setup again.
        hasInited = false;
      }
    });
  }

  private void apiSetting() {
    if (mContext == null) {
      return;
    }

    PushAgent.getInstance(mContext).setResourcePackageName(AppConfig.getInstance().getResourcePackageName());
    PushAgent.getInstance(mContext).setDisplayNotificationNumber(0);
    // Routes arrivals, clicks and in-app messages to the three handler fields defined below.
    PushAgent.getInstance(mContext).setMessageHandler(msgHandler);
    PushAgent.getInstance(mContext).setNotificationClickHandler(notificationClickHandler);
    PushAgent.getInstance(mContext).setInAppMessageHandler(imAppMessageHandler);
  }

  public boolean isNotificationEnabled() {
    if (mContext == null) {
      return false;
    }

    return PushAgent.getInstance(mContext).isNotificationEnabled();
  }

  public void openNotificationSettings() {
    if (mContext == null) {
      return;
    }

    PushAgent.getInstance(mContext).openNotificationSettings();
  }

  /**
   * 补充的其他华为、VIVO、荣耀的注册，实现这些的推送
   */
  private void registerDevicePush() {
    HuaWeiRegister.register(mContext.getApplicationContext());
    VivoRegister.register(mContext);
    HonorRegister.register(mContext);
  }

  public void addAlias() {
    String alias = PrefsManager.getInstance().getString(ConfigKeys.ALIAS, "");
    // The type defaults to userNo only when no value is stored. After deleteAlias stores empty
    // strings for both keys, this check returns early until a new alias and type are saved.
    String aliasType = PrefsManager.getInstance().getString(ConfigKeys.ALIAS_TYPE, "userNo");

    Log.e("pushlog", "addAlias1");
    if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) {
      return;
    }

    // On success, sendPushMsg runs, so a payload stored from a notification is delivered once an
    // alias is bound.
    PushAgent.getInstance(mContext).addAlias(alias, aliasType, (isSuccess, message) -> {
      Log.e("pushlog", "addAlias2");

      if (!isSuccess) {
        Log.e("pushlog", "addAlias3");
        return;
      }

      Log.e("pushlog", "addAlias4");
      sendPushMsg();
    });
  }

  /**
   * 首页就绪后，取出并清除缓存的推送消息，再发送
   */
  private void sendPushMsg() {
    Log.e("pushlog", "sendPushMsg1");

    if (mUmengListener == null) {
      return;
    }

    // If the home screen is not ready, the payload stays stored and is tried again on the next
    // successful alias bind.
    if (!mUmengListener.isHomeReady()) {
      return;
    }

    String msg = PrefsManager.getInstance().getString(ConfigKeys.PENDING_PUSH_MSG, "");
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    Log.e("pushlog", "sendPushMsg5");
    // Cleared before dispatch, so a later bind cannot deliver the same payload again.
    PrefsManager.getInstance().putString(ConfigKeys.PENDING_PUSH_MSG, "");
    if (mUmengListener != null) {
      Log.e("pushlog", "sendPushMsg6");
      mUmengListener.sendUmengMessage(msg);
    }
  }

  public void deleteAlias() {
    String alias = PrefsManager.getInstance().getString(ConfigKeys.ALIAS, "");
    String aliasType = PrefsManager.getInstance().getString(ConfigKeys.ALIAS_TYPE, "userNo");

    if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) {
      return;
    }

    PushAgent.getInstance(mContext).deleteAlias(alias, aliasType, (isSuccess, message) -> {
      if (!isSuccess) {
        return;
      }

      // Cleared only when the SDK reports that the deletion succeeded; on failure the stored alias
      // stays and can be deleted again.
      PrefsManager.getInstance().putString(ConfigKeys.ALIAS, "");
      PrefsManager.getInstance().putString(ConfigKeys.ALIAS_TYPE, "");
    });
  }

  //自定义消息的回调方法
  UmengMessageHandler msgHandler = new UmengMessageHandler() {
    /**
     * 通知的回调方法（通知送达时会回调）
     */
    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
      //调用super，会展示通知，不调用super，则不展示通知
      new StringBuilder().append("notification receiver:\n").append(new Gson().toJson(msg.getRaw()));

      String str = msg.getCustom();
      // Example: the payload {\"msgBg\":\"x\"} becomes {"msgBg":"x"}, which Gson can then parse.
      str = str.replace("\\", "");
      CustomMsgModel model = new Gson().fromJson(str, CustomMsgModel.class);

      if (mUmengListener != null) {
        // Reported before the display decision, so the listener hears of each arrival whether it
        // is shown custom or by default.
        mUmengListener.sendNotifyToRN(str, false);
      }

      //有背景图片时使用自定义通知，否则使用默认处理（空的自定义内容解析为null）
      if (model != null && !TextUtils.isEmpty(model.msgBg)) {
        // genNotification parses the payload again and posts its own notification; super is not
        // called on this path.
        genNotification(context, msg);
      } else {
        super.dealWithNotificationMessage(context, msg);
      }
    }
  };

  /**
   * 自定义消息的样式
   */
  private void genNotification(Context context, UMessage uMessage) {
    // Creates the "custom" channel, if it is missing, before the builders below post to it.
    getDefaultMode(context);

    String str = uMessage.getCustom();
    str = str.replace("\\", "");
    CustomMsgModel model = new Gson().fromJson(str, CustomMsgModel.class);

    //针对纯文本,图片的消息处理
    String content = uMessage.getContent();
    // Example: with empty content and appShowType "2" in any letter case, the placeholder [图片] is
    // shown; otherwise the SDK content is used as it is.
    if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(model.appShowType) && model.appShowType.equalsIgnoreCase("2")) {
      content = "[图片]";
    }

    // The expanded layout gets only the title, while the collapsed one also gets the content.
    RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.push_notification_big);
    bigRemoteViews.setTextViewText(R.id.push_title, model.msgTitle);

    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.push_notification_small);
    remoteViews.setTextViewText(R.id.push_title, model.msgTitle);
    remoteViews.setTextViewText(R.id.push_content, content);

    // genNotification is called only when msgBg is non-empty, so this fallback only guards against
    // null.
    String url = model.msgBg != null ? model.msgBg : "";
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();
    // Both callbacks post a notification. onFailureImpl posts it without an image. onNewResultImpl
    // first sets the bitmap on both layouts and also adds ticker and time.
    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new BaseBitmapDataSubscriber() {
      @Override
      protected void onFailureImpl(DataSource dataSource) {
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pIntent = getClickIntent(context, uMessage);

        Notification notification = new NotificationCompat.Builder(context, "custom")
                .setSmallIcon(R.drawable.push_small_icon)
                .setCustomBigContentView(bigRemoteViews).setCustomContentView(remoteViews).setAutoCancel(true)
                .build();

        notification.contentIntent = pIntent;
        // The id is elapsed-realtime milliseconds cast to int, so separate posts get separate ids
        // and do not replace each other.
        int notificationId = (int) SystemClock.elapsedRealtime();
        mNotificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(mNotificationManager, notificationId, notification);
      }

      @Override
      protected void onNewResultImpl(Bitmap bitmap) {
        //bitmap就是请求到的Bitmap对象
        bigRemoteViews.setImageViewBitmap(R.id.push_image, bitmap);
        remoteViews.setImageViewBitmap(R.id.push_image, bitmap);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pIntent = getClickIntent(context, uMessage);
        Notification notification = new NotificationCompat.Builder(context, "custom")
                .setSmallIcon(R.drawable.push_small_icon)
                .setCustomBigContentView(bigRemoteViews).setCustomContentView(remoteViews)
                .setTicker(uMessage.ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();

        notification.contentIntent = pIntent;
        int notificationId = (int) SystemClock.elapsedRealtime();
        mNotificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(mNotificationManager, notificationId, notification);
      }
    }, CallerThreadExecutor.getInstance());
  }

  @TargetApi(Build.VERSION_CODES.O)
  private void getDefaultMode(Context context) {
    NotificationManager mNotificationManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);

    // Returns early when "custom" already exists, so only the first call creates it with high
    // importance, a badge and vibration.
    if (mNotificationManager.getNotificationChannel("custom") != null) {
      return;
    }

    NotificationChannel mChannel = NotificationChannelFactory.createChannel("custom",
            "MyCustom", NotificationManager.IMPORTANCE_HIGH);
    mChannel.setShowBadge(true);
    mChannel.enableVibration(true);
    mNotificationManager.createNotificationChannel(mChannel);
  }

  //通知点击的回调方法
  UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
      // Reports the click for analytics and runs the SDK's default custom-action handling before
      // the payload is forwarded with clicked set to true.
      PushAutoTrackHelper.onUMengNotificationClick(msg);
      super.dealWithCustomAction(context, msg);
      new StringBuilder().append("click message:\n").append(msg.getRaw().toString());

      String str = msg.getCustom();
      str = str.replace("\\", "");
      CustomMsgModel model = new Gson().fromJson(str, CustomMsgModel.class);

      if (mUmengListener != null) {
        mUmengListener.sendNotifyToRN(str, true);
      }
    }
  };

  private PendingIntent getClickIntent(Context context, UMessage uMessage) {
    try {
      String str = uMessage.getCustom();
      str = str.replace("\\", "");

      // Stored when the notification is built, not when it is tapped, so a posted notification
      // leaves its payload pending even if no one taps it.
      PrefsManager.getInstance().putString(ConfigKeys.PENDING_PUSH_MSG, str);

      Intent startActivity = new Intent(context, WelcomeActivity.class);
      startActivity.setPackage(context.getPackageName());
      startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // Current time in milliseconds cast to int, so each notification gets its own PendingIntent.
      // CANCEL_CURRENT replaces any PendingIntent with the same code, and IMMUTABLE keeps the
      // intent fixed.
      final int requestCode = (int) System.currentTimeMillis();
      PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, startActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      PendingIntent clickIntent = PendingIntent.getActivity(
              context, requestCode, startActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      // The analytics hooks run just before and just after getActivity with the same arguments.
      PushAutoTrackHelper.hookPendingIntentGetActivity(clickIntent, context, requestCode, startActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      return clickIntent;
    } catch (Exception e) {
    }
    // On any exception, null is returned and the notification is posted without a tap action.
    return null;
  }

  //友盟应用内消息回调
  UPushInAppMessageHandler imAppMessageHandler = new UPushInAppMessageHandler() {
    @Override
    public boolean canShowMessage(Context context, UMessage msg) {
      //不需要展示应用内消息返回false
      String str = msg.getCustom();
      str = str.replace("\\", "");

      new StringBuilder().append("inapp message:\n").append(str);
      CustomMsgModel model = new Gson().fromJson(str, CustomMsgModel.class);

      // Shown by default; hidden only when a listener exists and its current list contains this
      // appMsgType, for example a list ["A"] with appMsgType "A".
      boolean flag = true;
      if (mUmengListener != null) {
        // The arrival is forwarded even when the message ends up hidden.
        mUmengListener.sendNotifyToRN(str, false);

        //当前RN页面已处理该消息类型时，不展示应用内消息
        ArrayList<CharSequence> appMsgTypeList = mUmengListener.getCurRNMsgType();
        if (appMsgTypeList != null && model != null && appMsgTypeList.contains(model.appMsgType)) {
          flag = false;
        }
      }

      return flag;
    }

    @Override
    public View getView(Context context, UMessage msg, FrameLayout.LayoutParams params) {
      //获取自定义view
      View pushView = View.inflate(context, R.layout.push_in_app, null);
      // 10dp converted to pixels for the screen density, and used as the elevation, the
      // translation Z and the corner radius of the white background.
      float shadowElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, // 定义类型，此处是dp
              10,
              context.getResources().getDisplayMetrics());

      pushView.setElevation(shadowElevation);
      pushView.setTranslationZ(shadowElevation);

      // Fills the drawable's bounds with a white rounded rectangle instead of RectShape's square
      // one.
      RectShape rectShape = new RectShape() {
        @Override
        public void draw(Canvas canvas, Paint paint) {
          paint.setColor(Color.WHITE);
          RectF rect = rect();
          canvas.drawRoundRect(rect, shadowElevation, shadowElevation, paint);
        }
      };
      // 创建一个形状
      ShapeDrawable background = new ShapeDrawable(rectShape);
      pushView.setBackgroundDrawable(background);

      TextView titleView = pushView.findViewById(R.id.push_title);
      TextView contentView = pushView.findViewById(R.id.push_content);

      String custom = msg.getCustom();
      String str = custom.replace("\\", "");
      CustomMsgModel model = new Gson().fromJson(str, CustomMsgModel.class);

      // Title and content start from the SDK message. A parsed payload adds msgTitle, the icon and
      // the click handler, so with a null model the view has no click listener and no icon URL.
      String title = msg.getTitle();
      String content = msg.getContent();
      String iconUrl = "";
      if (model != null) {
        pushView.setOnClickListener(new View.OnClickListener() {

          private long lastClickTime = 0;

          @Override
          public void onClick(View v) {
            //防止1秒内重复点击
            long currentTimeMillis = System.currentTimeMillis();
            // Example: clicks at t=0, 600 and 1200 ms forward the first and third; the second is
            // only tracked. The first click always passes, because lastClickTime starts at 0.
            if (currentTimeMillis - lastClickTime < 1000) {
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
              return;
            }
            // Updated only on accepted clicks, so the one-second window counts from the last
            // forwarded click.
            lastClickTime = currentTimeMillis;

            if (mUmengListener != null) {
              mUmengListener.sendNotifyToRN(str, true);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          }
        });

        // msgTitle replaces the SDK title even when it is null, which leaves the title view empty.
        title = model.msgTitle;
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(model.appShowType) && model.appShowType.equalsIgnoreCase("2")) {
          content = "[图片]";
        }

        if (!TextUtils.isEmpty(model.msgIcon)) {
          iconUrl = model.msgIcon;
        }
      }

      //图标
      SimpleDraweeView msgIcon = pushView.findViewById(R.id.push_icon);
      msgIcon.setImageURI(iconUrl);

      //标题
      titleView.setText(title);
      //内容
      contentView.setText(content);

      //布局params修改，可以确定view的大小和位置
      params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, // 定义类型，此处是dp
              66,
              context.getResources().getDisplayMetrics());
      return pushView;
    }
  };
}
