package app.toolkit;

import cn.ralnotra.boss.umengpush.umeng.UMengAgent;

import config.ConfigKeys;

/**
 * Push switches for the JS modules (login, logout, permissions). Each goes to the push agent, which
 * MainApplication gives its context once privacy is agreed.
 */
public class PushHelper {
    /** The alias is the user id the login stored (ConfigKeys.ALIAS); this names its kind. */
    private static final String ALIAS_TYPE_USER = "userNo";

    /** A logout cleared the alias type, so each login supplies it again before push starts. */
    public static void initPushSdk() {
        PrefsManager.getInstance().putString(ConfigKeys.ALIAS_TYPE, ALIAS_TYPE_USER);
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
