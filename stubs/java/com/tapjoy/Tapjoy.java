// Stand-in for the Tapjoy SDK (not served): connecting always fails, so the app is
// never connected and its offer wall offers nothing.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {
    private static volatile boolean connected;
    private static volatile String userId;

    private Tapjoy() {
    }

    /** Reports the failure to the listener on the main looper. */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags,
            final TJConnectListener listener) {
        // Connecting always fails here and returns false; Tapjoy's connect contacts its service
        // and reports success once connected.
        connected = false;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectFailure();
                }
            });
        }
        return false;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
