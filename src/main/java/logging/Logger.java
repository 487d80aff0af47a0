/*
 * Writes debug, info and error lines to android.util.Log under one fixed tag, optionally prefixed
 * with the current thread's name.
 */
package logging;

import android.util.Log;

/**
 * A thin wrapper over android.util.Log with a fixed tag.
 */
public class Logger {
    private final String tag;
    private final boolean withThread;

    Logger(String tag, boolean withThread) {
        this.tag = tag;
        this.withThread = withThread;
    }

    private String text(String message) {
        // With the thread prefix on, "ready" logged from thread main becomes "[main] ready".
        return withThread ? "[" + Thread.currentThread().getName() + "] " + message : message;
    }

    public void log(String message) {
        Log.d(tag, text(message));
    }

    public void debug(String message) {
        Log.d(tag, text(message));
    }

    public void debug(String format, Object... args) {
        // String.format throws if the arguments do not match the format, so nothing is logged in
        // that case.
        Log.d(tag, text(String.format(format, args)));
    }

    public void debugFormat(String format, Object... args) {
        debug(format, args);
    }

    public void info(String message) {
        Log.i(tag, text(message));
    }

    public void error(String message, Throwable error) {
        Log.e(tag, text(message), error);
    }
}
