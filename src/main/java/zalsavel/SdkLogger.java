/*
 * Static wrappers that pass a tag and a message to the platform log at a fixed priority, one
 * method per priority; the private constructor keeps the class from being instantiated.
 */
package zalsavel;

import android.util.Log;

/**
 * The ad/analytics SDK's log output: a tag and a message per line, written to android.util.Log.
 */
public final class SdkLogger {

    private SdkLogger() {
    }

    public static void verbose(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so a null is logged as that
        // word rather than passed on to Log.
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * A plain log line, written at debug priority.
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
