/*
 * Static entry points that forward each call, arguments unchanged, to one shared TagLogger.
 */
package zalsavel;

/**
 * Static logging for code without a logger of its own: the same messages as {@link TagLogger}
 * (format string, arguments, optional throwable first), under the default tag.
 */
public final class LogUtils {

    /**
     * Built once when the class loads, with the builder's defaults, and shared by every caller.
     */
    private static final TagLogger LOGGER = TagLogger.builder().build();

    /**
     * Private, so the class is used only through its static methods.
     */
    private LogUtils() {
    }

    public static void log(String message, Object... args) {
        LOGGER.log(message, args);
    }

    public static void log(Throwable throwable, String message, Object... args) {
        LOGGER.log(throwable, message, args);
    }

    public static void debug(String message, Object... args) {
        LOGGER.debug(message, args);
    }

    public static void error(String message, Object... args) {
        LOGGER.error(message, args);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        LOGGER.error(throwable, message, args);
    }
}
