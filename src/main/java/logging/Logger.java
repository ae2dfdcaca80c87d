package logging;

/**
 * Logging sink of the box SDK; the client's settings carry one.
 */
public interface Logger {

    void debug(String message);

    void error(String message);

    void error(Throwable throwable);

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
