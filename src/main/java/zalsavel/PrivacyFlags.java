/*
 * Holds one static flag, true on API level 23 and later, that callers check before reading the
 * Wi-Fi MAC address.
 */
package zalsavel;

import android.os.Build;

/**
 * Device identifiers the app must not read.
 */
public final class PrivacyFlags {
    /**
     * Since Android 6 the Wi-Fi MAC address is hidden from apps (every device reports
     * 02:00:00:00:00:00), so it can't tell devices apart and is not read.
     */
    public static boolean isRestricted = Build.VERSION.SDK_INT >= 23;

    private PrivacyFlags() {
    }
}
