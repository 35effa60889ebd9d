/*
 * Public static booleans read by the download code. Because they are plain non-final fields, they
 * can be changed while the app runs, for example from a test, without rebuilding.
 */
package zalsavel;

/**
 * Switches for the extra log output of the download code. All are off in a release; turning one
 * on only adds log lines, it never changes what the download does.
 */
public final class DebugFlags {
    /**
     * Logs every header, redirect and chunk of a page download.
     */
    public static boolean verbose = false;

    /**
     * Logs redirect failures, Range headers and stream closing problems.
     */
    public static boolean logging = false;

    /**
     * Logs how a request that ran before is picked up again.
     */
    public static boolean DEBUG_RESUME = false;

    /**
     * Private constructor: only the static fields are used.
     */
    private DebugFlags() {
    }
}
