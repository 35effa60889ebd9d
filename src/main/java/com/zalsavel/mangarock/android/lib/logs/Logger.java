/*
 * Implements ILogger by forwarding messages to Crashlytics, mapping each level method to an
 * android.util.Log priority. Tagless variants either use the tag "general" or call the plain
 * Crashlytics.log(String), which takes no priority. A single lazily created instance is reached
 * through getLogger.
 */
package com.zalsavel.mangarock.android.lib.logs;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import zalsavel.ApiEndpoints;

@Deprecated
public class Logger implements ILogger {
    public static final String TAG = "MangaRock";
    private static Logger sLogger;

    private static final Object lock = new Object();

    /**
     * Creates the instance on the first call, passing a null Context, and returns the same object
     * afterwards.
     */
    @Deprecated
    public static Logger getLogger() {
        if (sLogger == null) {
            synchronized (lock) {
                sLogger = new Logger(null);
            }
        }
        return sLogger;
    }

    private Logger(Context context) {
        super();
    }



    @Override
    public void log(String tag, String message) {
      // Records at DEBUG priority, the same as d(tag, message).
      Crashlytics.log(Log.DEBUG, tag, message);
    }

    @Override
    public void log(String message) {
        // Uses the priority-less Crashlytics.log(String), as d(String) and e(String) also do.
        Crashlytics.log(message);
    }

    @Override
    public void i(String tag, String message) {
        Crashlytics.log(Log.INFO, tag, message);
    }

    @Override
    public void i(String message) {
        Crashlytics.log(Log.INFO, "general", message);
    }

    @Override
    public void d(String tag, String message) {
        Crashlytics.log(Log.DEBUG, tag, message);
    }

    @Override
    public void d(String message) {
        Crashlytics.log(message);
    }

    @Override
    public void w(String tag, String message) {
        Crashlytics.log(Log.WARN, tag, message);

        ApiEndpoints.isStaging();
    }

    @Override
    public void w(String message) {
        Crashlytics.log(Log.WARN, "general", message);
        ApiEndpoints.isStaging();
    }

    @Override
    public void e(String tag, String message) {
        Crashlytics.log(Log.ERROR, tag, message);
    }

    @Override
    public void e(String message) {
        Crashlytics.log(message);
        ApiEndpoints.isStaging();
    }

    @Override
    public void v(String tag, String message) {
        Crashlytics.log(Log.VERBOSE, "general", message);
    }

    @Override
    public void v(String message) {
        Crashlytics.log(Log.VERBOSE, "general", message);
        ApiEndpoints.isStaging();
    }

    @Override
    public void w(String tag, String message, Throwable e) {
        Crashlytics.log(Log.WARN, tag, message);

        ApiEndpoints.isStaging();
    }

    @Override
    public void e(String tag, String message, Throwable e) {
        // Reports the throwable to Crashlytics as a logged exception.
        Crashlytics.logException(e);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        ApiEndpoints.isStaging();
        return false;
    }

    @Override
    public void exception(Exception e) {
        Crashlytics.logException(e);
    }


    /**
     * Returns the throwable's message, or "Unknown error" when the throwable or its message is
     * null. An empty message is returned as it is.
     */
    public static String getExceptionMsg(Throwable ex) {
        if (ex != null) {
            if (ex.getMessage() != null) return ex.getMessage();
            return "Unknown error";
        }
        return "Unknown error";
    }
}
