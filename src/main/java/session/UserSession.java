package session;

/**
 * Main-process session state: the pending deep link (bundle and path) and the logged-in flag.
 */
public final class UserSession {
    private static UserSession instance;

    private volatile String pendingBundle = "";
    private volatile String pendingPath = "";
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
    public void setPendingBundle(String pendingBundle) {
        this.pendingBundle = pendingBundle;
    }

    public String getPendingBundle() {
        return pendingBundle;
    }

    /** Pending deep-link path. */
    public void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }

    public String getPendingPath() {
        return pendingPath;
    }

    /** Logged-in flag. */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
