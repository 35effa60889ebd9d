// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers), which no registry serves.
// Only the members the app calls are here; events are written to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * The Answers kit: custom analytics events, written to the device log.
 */
public class Answers {

    private static final String TAG = "Answers";

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.i(TAG, "Logged custom event: " + event);
    }
}
