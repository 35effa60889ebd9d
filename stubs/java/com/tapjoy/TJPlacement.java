// Stand-in for the Tapjoy SDK (not served): a placement whose content request
// fails, since nothing is connected; it never has content to show.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final Context context;
    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.context = context;
        this.name = placementName;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    /** Reports the failure to the listener on the main looper. */
    public void requestContent() {
        if (listener == null) {
            return;
        }
        // Always fails here; Tapjoy's placement asks its servers for content and can succeed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailure(TJPlacement.this, new TJError(0, "Tapjoy is not connected"));
            }
        });
    }

    public boolean isContentReady() {
        return false;
    }

    /** There is never content to show. */
    public void showContent() {
    }
}
