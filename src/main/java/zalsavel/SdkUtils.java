/*
 * Two static helpers: one reads the debug mode from a JVM system property, the other gives the
 * current time in whole seconds.
 */
package zalsavel;

/**
 * Helpers of the Supersonic ads SDK compiled into the app.
 */
public final class SdkUtils {

    private SdkUtils() {
    }

    /**
     * The SDK's debug mode (SdkEnums.ControllerMode value): the system property
     * "supersonic.debug.mode" when it holds a number, else release mode 0.
     */
    public static int getMode() {
        try {
            // A missing property yields the default "0". A value that is present but not an
            // integer, for example "abc", throws NumberFormatException and falls to the catch
            // below.
            return Integer.parseInt(System.getProperty("supersonic.debug.mode", "0"));
        } catch (NumberFormatException e) {
            return SdkEnums.ControllerMode.MODE_0.value;
        }
    }

    /**
     * Now, in seconds since the epoch, as session times are recorded.
     */
    public static long getTimestamp() {
        // Integer division truncates, so 1500 ms becomes 1 second.
        return System.currentTimeMillis() / 1000L;
    }
}
