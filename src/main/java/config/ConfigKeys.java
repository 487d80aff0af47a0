package config;

/**
 * SharedPreferences keys, read and written through PrefsManager or ServiceManager's settings.
 * Keys that name one value under several names share one string.
 */
public final class ConfigKeys {
    private ConfigKeys() {
    }

    /** The environment the bundles come from: one key for ENV, KEY_LANGUAGE and APP_VERSION. */
    public static final String ENV = "env";
    public static final String KEY_LANGUAGE = ENV;
    public static final String APP_VERSION = ENV;

    public static final String PRIVACY_AGREED = "privacy_agreed";
    /** Set once the main load has finished. */
    public static final String KEY_LOADED = "main_loaded";
    /** Update server root; the update_base_url resource when unset. */
    public static final String UPDATE_URL = "update_url";

    /** The push alias is the user id stored at login. */
    public static final String KEY_USER_ID = "user_id";
    public static final String ALIAS = KEY_USER_ID;
    public static final String ALIAS_TYPE = "alias_type";
    public static final String KEY_TOKEN = "token";
    /** Push starts at launch only after a login stored this flag. */
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String PUSH_ENABLED = KEY_LOGGED_IN;
    public static final String PENDING_PUSH_MSG = "pending_push_msg";
    public static final String DEVICE_TOKEN = "device_token";
}
