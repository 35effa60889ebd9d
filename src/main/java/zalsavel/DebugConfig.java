/*
 * Static debug settings: isEnabled returns a flag that starts true, and log, pause and flush have
 * empty bodies, so calling them has no effect.
 */
package zalsavel;

public class DebugConfig {

    private static final String tag = DebugConfig.class.getSimpleName();
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(final String msg) {
    }

    public static void pause() {
    }

    public static void flush() {
    }
}
