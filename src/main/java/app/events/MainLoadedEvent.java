package app.events;

/** Posted on the greenrobot bus when the main load has finished. */
public class MainLoadedEvent {
    public boolean loaded;

    public MainLoadedEvent(boolean loaded) {
        this.loaded = loaded;
    }
}
