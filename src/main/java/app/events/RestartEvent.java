package app.events;

/** Posted when the main app's update check ends; needRestart when a new main bundle was installed. */
public class RestartEvent {
    public boolean needRestart;

    public RestartEvent(boolean needRestart) {
        this.needRestart = needRestart;
    }
}
