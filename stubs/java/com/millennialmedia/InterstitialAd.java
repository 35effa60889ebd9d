// Stand-in for the Millennial Media SDK (not served): an interstitial placement that loads no
// ad and reports the failure.
package com.millennialmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final String placementId;
    private InterstitialListener listener;

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClicked(InterstitialAd interstitialAd);

        void onClosed(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }

    /** Metadata of a load request. */
    public static class InterstitialAdMetadata {
    }

    public static class InterstitialErrorStatus {
        public static final int LOAD_FAILED = 5;
        public static final int NOT_LOADED = 201;

        private final int errorCode;
        private final String description;

        public InterstitialErrorStatus(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    private InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        if (placementId == null) {
            throw new MMException("Unable to create instance, placement ID is null");
        }
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /** Reports the failed load to the listener on the main looper. */
    public void load(Context context, InterstitialAdMetadata metadata) {
        // This stub sends no request and always reports LOAD_FAILED, whereas the Millennial Media
        // SDK requests an ad for the placement and calls onLoaded when one is served.
        report(new InterstitialErrorStatus(InterstitialErrorStatus.LOAD_FAILED, "No ad was found"), true);
    }

    /** Nothing is loaded: reports the failed show to the listener on the main looper. */
    public void show(Context context) throws MMException {
        if (context == null) {
            throw new MMException("Unable to show interstitial, context is null");
        }
        report(new InterstitialErrorStatus(InterstitialErrorStatus.NOT_LOADED, "No ad is loaded"), false);
    }

    private void report(final InterstitialErrorStatus status, final boolean load) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = listener;
                if (l == null) {
                    return;
                }
                if (load) {
                    l.onLoadFailed(InterstitialAd.this, status);
                } else {
                    l.onShowFailed(InterstitialAd.this, status);
                }
            }
        });
    }
}
