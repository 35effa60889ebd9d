// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), which no registry serves.
// Only the members the app calls are here; everything is written to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

/**
 * The Crashlytics kit: breadcrumb logs and non-fatal exceptions, written to the device log.
 */
public class Crashlytics {

    private static final String TAG = "CrashlyticsCore";

    public Crashlytics() {
    }

    /**
     * A breadcrumb message.
     */
    public static void log(String msg) {
        // Logged to logcat here; Crashlytics keeps this form only in its crash report log.
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * A breadcrumb message with a log priority and tag, also written to the device log as Log.println.
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
    }

    /**
     * A non-fatal exception.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
