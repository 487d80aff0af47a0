package session;

/**
 * Main-process session state: the pending deep link (bundle and path) and the logged-in flag.
 */
public final class UserSession {
    private static UserSession instance;

    private volatile String pushToken = "";
    private volatile String secret = "";
    private volatile boolean loggedIn;

    private UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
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
