package app.toolkit;

import cn.ralnotra.boss.umengpush.umeng.UMengAgent;

/**
 * Push switches for the JS modules (login, logout, permissions). Each goes to the push agent, which
 * MainApplication gives its context once privacy is agreed.
 */
public class PushHelper {
    public static void initPushSdk() {
        UMengAgent.Instance().initUMengPush();
    }

    public static void removeAlias() {
        UMengAgent.Instance().deleteAlias();
    }

    public static boolean isPushEnabled() {
        return UMengAgent.Instance().isNotificationEnabled();
    }

    public static void openNotificationSettings() {
        UMengAgent.Instance().openNotificationSettings();
    }
}
