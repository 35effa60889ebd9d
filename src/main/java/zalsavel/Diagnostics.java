/*
 * warn writes a warning under one fixed tag; String.valueOf turns a null message into "null"
 * instead of failing.
 */
package zalsavel;

import android.util.Log;

/**
 * Log output of the ads web view bridge.
 */
public final class Diagnostics {

    private static final String TAG = "UnityAds";

    private Diagnostics() {
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
