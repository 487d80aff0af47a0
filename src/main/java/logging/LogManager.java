package logging;

/**
 * Entry point for loggers: LogManager.tag("X").build(), or .t().build() to prefix the thread name.
 */
public final class LogManager {
    private LogManager() {
    }

    public static Builder tag(String tag) {
        return new Builder(tag);
    }

    public static final class Builder {
        private final String tag;
        private boolean withThread;

        private Builder(String tag) {
            this.tag = tag;
        }

        public Builder t() {
            withThread = true;
            return this;
        }

        public Logger build() {
            return new Logger(tag, withThread);
        }
    }
}
