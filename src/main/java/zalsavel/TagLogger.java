/*
 * Every level method funnels into print. print drops messages below the minimum priority, builds
 * the text with format, appends any throwable's stack trace and writes one Log.println entry under
 * the bound tag. A bare builder().build() logs everything under Logger.TAG. log is an alias for
 * debug.
 */
package zalsavel;

import android.util.Log;

import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.util.IllegalFormatException;

/**
 * A logger bound to one tag, made with {@code TagLogger.builder().tag("X").build()}. Messages are
 * format strings: with arguments they go through String.format, and arguments that the message
 * has no placeholder for (a message without any '%') are appended after it. A throwable passed
 * first is written with its stack trace. Messages below the builder's level are dropped.
 */
public final class TagLogger {

    public static final String DEFAULT_TAG = Logger.TAG;

    private final String tag;

    private final int level;

    private TagLogger(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void verbose(String message, Object... args) {
        print(Log.VERBOSE, null, message, args);
    }

    public void debug(String message, Object... args) {
        print(Log.DEBUG, null, message, args);
    }

    public void debug(Throwable throwable, String message, Object... args) {
        print(Log.DEBUG, throwable, message, args);
    }

    /**
     * A plain log line, written at debug priority.
     */
    public void log(String message, Object... args) {
        print(Log.DEBUG, null, message, args);
    }

    public void log(Throwable throwable, String message, Object... args) {
        print(Log.DEBUG, throwable, message, args);
    }

    public void info(String message, Object... args) {
        print(Log.INFO, null, message, args);
    }

    public void info(Throwable throwable, String message, Object... args) {
        print(Log.INFO, throwable, message, args);
    }

    public void warn(String message, Object... args) {
        print(Log.WARN, null, message, args);
    }

    public void error(String message, Object... args) {
        print(Log.ERROR, null, message, args);
    }

    public void error(Throwable throwable, String message, Object... args) {
        print(Log.ERROR, throwable, message, args);
    }

    private void print(int priority, Throwable throwable, String message, Object... args) {
        // Android priorities rise from VERBOSE (2) to ERROR (6). A filtered message returns before
        // format runs, so it costs no String.format.
        if (priority < level) {
            return;
        }
        String text = format(message, args);
        if (throwable != null) {
            // The stack trace goes on its own line after the message, in the same log entry.
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, text);
    }

    /**
     * For example ("page %s of %s", 2, 5) gives "page 2 of 5", and ("GCM", "not supported")
     * gives "GCM not supported".
     */
    static String format(String message, Object... args) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        String text = String.valueOf(message);
        if (args == null || args.length == 0) {
            return text;
        }
        // Only a message containing '%' goes to String.format, and surplus arguments are then
        // dropped: ("a %s", 1, 2) gives "a 1". A message like "100%" with argument x makes
        // String.format throw, so it falls through and gives "100% x".
        if (text.indexOf('%') >= 0) {
            try {
                return String.format(text, args);
            } catch (IllegalFormatException e) {
                // fall through and append the arguments as they are
            }
        }
        StringBuilder builder = new StringBuilder(text);
        for (Object arg : args) {
            // Each appended argument gets a leading space. A Throwable argument contributes its
            // full stack trace instead of its toString.
            builder.append(' ').append(arg instanceof Throwable
                    ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return builder.toString();
    }

    public static final class Builder {

        private String tag = DEFAULT_TAG;

        private int level = Log.VERBOSE;

        private Builder() {
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The lowest android.util.Log priority written (e.g. 5 = Log.WARN keeps warnings and
         * errors only). By default every message is written.
         */
        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public TagLogger build() {
            // A null tag given to tag() is replaced by DEFAULT_TAG here, when the logger is built.
            return new TagLogger(tag == null ? DEFAULT_TAG : tag, level);
        }
    }
}
