/*
 * Keeps one Crashlytics kit in a static field and chains one default uncaught-exception handler in
 * front of the existing one. Because init is synchronized, concurrent calls still install it once.
 */
package zalsavel;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Starts crash reporting with the given Crashlytics kit: from then on an uncaught exception on any
 * thread is reported to Crashlytics before the previous handler (normally the one that ends the
 * process) sees it. Calling it again (the application and a screen both do) changes nothing.
 */
public final class CrashReporting {

    private static Crashlytics kit;

    private CrashReporting() {
    }

    public static synchronized void init(Context context, Crashlytics crashlytics) {
        // Null arguments throw even when reporting has already started.
        if (context == null || crashlytics == null) {
            throw new IllegalArgumentException("context and kit must not be null");
        }
        // The early return keeps a second call from wrapping the handler again, which would log
        // every crash twice.
        if (kit != null) {
            return;
        }
        kit = crashlytics;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Crashlytics.logException(throwable);
                // With no previous handler, the exception is only logged.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
