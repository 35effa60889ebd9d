/*
 * Gates log messages on the SDK's logging switches and masks registered access tokens. The static
 * log methods check that a behavior is enabled, format the message only then, run it through
 * applyReplacements, and for developer errors print the current stack trace. The replacements map
 * is shared by all callers and touched only from methods synchronized on the class.
 */
package zalsavel;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.Validate;

import java.util.HashMap;
import java.util.Map;

public final class Logger3 {
    private static final HashMap<String, String> replacements = new HashMap();
    public final String tag;
    public final LoggingBehavior loggingBehavior;
    public StringBuilder contents;
    public int priority = 3;

    public Logger3(LoggingBehavior behavior, String tag) {
        Validate.notNull(tag, "tag");
        this.loggingBehavior = behavior;
        // The tag is stored with the "FacebookSDK." prefix; Validate.notNull rejects a null tag
        // first.
        this.tag = "FacebookSDK." + tag;
        this.contents = new StringBuilder();
    }

    private static synchronized void addReplacement(String original, String replacement) {
        replacements.put(original, replacement);
    }

    public static synchronized void registerAccessToken(String accessToken) {
        // A token is masked only while INCLUDE_ACCESS_TOKENS is off; registering the same token
        // twice just overwrites its map entry.
        if(!FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS)) {
            addReplacement(accessToken, "ACCESS_TOKEN_REMOVED");
        }

    }

    public static void log(LoggingBehavior behavior, String tag, String string) {
        if(FacebookSdk.isLoggingBehaviorEnabled(behavior)) {
            string = applyReplacements(string);
            if(behavior == LoggingBehavior.DEVELOPER_ERRORS) {
                // A fresh exception's stack trace shows where the developer error was logged from.
                new Exception().printStackTrace();
            }
        }

    }

    public static void logFormat(LoggingBehavior behavior, String tag, String formatString, Object... args) {
        if(FacebookSdk.isLoggingBehaviorEnabled(behavior)) {
            // String.format runs only for enabled behaviors, so disabled logging costs no
            // formatting; a bad format string throws IllegalFormatException.
            String string = String.format(formatString, args);
            if(FacebookSdk.isLoggingBehaviorEnabled(behavior)) {
                string = applyReplacements(string);
                if(behavior == LoggingBehavior.DEVELOPER_ERRORS) {
                    new Exception().printStackTrace();
                }
            }
        }

    }

    public static void logFormatTagged(LoggingBehavior behavior, int priority, String tag, String formatString, Object... args) {
        if(FacebookSdk.isLoggingBehaviorEnabled(behavior)) {
            String string = String.format(formatString, args);
            if(FacebookSdk.isLoggingBehaviorEnabled(behavior)) {
                string = applyReplacements(string);
                if(behavior == LoggingBehavior.DEVELOPER_ERRORS) {
                    new Exception().printStackTrace();
                }
            }
        }
    }

    public static void logTagged(LoggingBehavior behavior, int priority, String tag, String string) {
        if(FacebookSdk.isLoggingBehaviorEnabled(behavior)) {
            string = applyReplacements(string);
            if(behavior == LoggingBehavior.DEVELOPER_ERRORS) {
                new Exception().printStackTrace();
            }
        }
    }

    private static synchronized String applyReplacements(String string) {
        String original;
        String replacement;
        // Entries are applied one after another in HashMap order, which is unspecified; e.g. with
        // "abc" registered, "t=abc" becomes "t=ACCESS_TOKEN_REMOVED". A null message comes back
        // unchanged while no entries exist and throws NullPointerException otherwise.
        for (Map.Entry<String, String> stringStringEntry : replacements.entrySet()) {
            original = (String) stringStringEntry.getKey();
            replacement = (String) stringStringEntry.getValue();
            string = string.replace(original, replacement);
        }

        return string;
    }
}
