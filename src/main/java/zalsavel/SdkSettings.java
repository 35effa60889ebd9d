/*
 * Holds one process-wide static flag that other code reads to decide whether to log; it starts
 * false and nothing here sets it.
 */
package zalsavel;

/**
 * Global switches of the Supersonic ads SDK compiled into the app.
 */
public final class SdkSettings {

    /** Whether the SDK logs; off in release mode (SdkEnums.ControllerMode.MODE_0). */
    public static boolean enabled = false;

    private SdkSettings() {
    }
}
