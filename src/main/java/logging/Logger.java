package logging;

/**
 * Logging sink of the box SDK and the app's libraries; the client's settings carry one. The short
 * forms and the tagged forms fall back on each other, so an implementation overrides one of each.
 */
public interface Logger {

    default void debug(String message) {
        debug("", message, null);
    }

    default void error(String message) {
        error("", message, null);
    }

    default void error(Throwable throwable) {
        error("", String.valueOf(throwable.getMessage()), throwable);
    }

    default void debug(String tag, String message, Throwable exception) {
        debug(tag.isEmpty() ? message : tag + ": " + message);
    }

    default void error(String tag, String message, Throwable exception) {
        error(tag.isEmpty() ? message : tag + ": " + message);
        if (exception != null) {
            error(String.valueOf(exception));
        }
    }

    /**
     * Short form of {@link #debug(String)}.
     */
    default void d(String message) {
        debug(message);
    }

    /**
     * Level 1 adds headers, level 2 bodies (see LoggingInterceptor).
     */
    default boolean isLoggable(int level) {
        return false;
    }

    default void log(String message) {
        debug(message);
    }
}
