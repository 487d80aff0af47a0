package session;

/**
 * Main-process session state: the pending deep link (bundle and path) and the logged-in flag.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private volatile String pushToken = "";
    private volatile String secret = "";
    private volatile boolean loggedIn;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /** Pending deep-link bundle. */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }

    /** Pending deep-link path. */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSessionSecret() {
        return secret;
    }

    /** Logged-in flag, read back by isFirstLaunch. */
    public void setDebugMode(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isFirstLaunch() {
        return loggedIn;
    }
}
