// Stand-in for the Flurry SDK (the era's API is not served): a native ad that fetches nothing and
// reports a fetch error (no fill).
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FlurryAdNative {
    /** The error code of a fetch that found no ad. */
    private static final int NO_FILL_ERROR_CODE = 0;

    private final Context context;
    private final String adSpace;
    private final Map<String, FlurryAdNativeAsset> assets = new HashMap<>();
    private FlurryAdNativeListener listener;
    private View trackingView;
    private boolean destroyed;

    public FlurryAdNative(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    /** Reports the fetch failure to the listener on the main looper. */
    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FlurryAdNativeListener l = listener;
                if (!destroyed && l != null) {
                    l.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, NO_FILL_ERROR_CODE);
                }
            }
        });
    }

    /** The named asset of the fetched ad, or null. */
    public FlurryAdNativeAsset getAsset(String name) {
        // Always null in this stub, because no ad is ever fetched and nothing fills the map; in
        // Flurry it gives the fetched ad's asset.
        return assets.get(name);
    }

    public void setTrackingView(View view) {
        // This stub only keeps the view, unlike Flurry, which tracks impressions and clicks on it.
        this.trackingView = view;
    }

    public void removeTrackingView() {
        this.trackingView = null;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        trackingView = null;
        assets.clear();
    }
}
