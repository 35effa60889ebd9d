// Stand-in for the Flurry SDK (the era's API is not served): keeps the settings and counts the
// sessions; nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
    private static boolean logEnabled;
    private static int logLevel;
    private static String apiKey;
    private static final Map<String, String> origins = new HashMap<>();
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized void addOrigin(String originName, String originVersion) {
        origins.put(originName, originVersion);
    }

    public static synchronized void init(Context context, String key) {
        // This stub only keeps the key, unlike Flurry, where init also starts the agent that the
        // sessions and events are reported through.
        apiKey = key;
    }

    public static synchronized void onStartSession(Context context) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
