// Stand-in for the Millennial Media SDK (not served): a native ad placement that loads no ad
// and reports the failure.
package com.millennialmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd {
    private final String placementId;
    private final String[] nativeTypes;
    private NativeListener listener;

    public enum ComponentName {
        TITLE, BODY, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION, RATING, DISCLAIMER
    }

    public interface NativeListener {
        void onLoaded(NativeAd nativeAd);

        void onLoadFailed(NativeAd nativeAd, NativeErrorStatus errorStatus);

        void onClicked(NativeAd nativeAd, ComponentName componentName, int instanceId);

        void onAdLeftApplication(NativeAd nativeAd);

        void onExpired(NativeAd nativeAd);
    }

    /** Metadata of a load request. */
    public static class NativeAdMetadata {
    }

    public static class NativeErrorStatus {
        public static final int LOAD_FAILED = 5;

        private final int errorCode;
        private final String description;

        public NativeErrorStatus(int errorCode, String description) {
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

    private NativeAd(String placementId, String[] nativeTypes) {
        this.placementId = placementId;
        this.nativeTypes = nativeTypes;
    }

    public static NativeAd createInstance(String placementId, String... nativeTypes) throws MMException {
        if (placementId == null) {
            throw new MMException("Unable to create instance, placement ID is null");
        }
        return new NativeAd(placementId, nativeTypes);
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    /** Reports the failed load to the listener on the main looper. */
    public void load(Context context, NativeAdMetadata metadata) {
        // This stub sends no request and always reports LOAD_FAILED, whereas the Millennial Media
        // SDK requests a native ad for the placement and calls onLoaded when one is served.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeListener l = listener;
                if (l != null) {
                    l.onLoadFailed(NativeAd.this, new NativeErrorStatus(NativeErrorStatus.LOAD_FAILED, "No ad was found"));
                }
            }
        });
    }

    /** No ad is ever loaded, so there is nothing to inflate. */
    public View inflateLayout(Context context, int[] layoutIds) throws MMException {
        throw new MMException("Unable to inflate layout, no ad is loaded");
    }

    /** No ad is ever loaded, so there is no impression to fire. */
    public void fireImpression() throws MMException {
        throw new MMException("Unable to fire impression, no ad is loaded");
    }

    /** Releases the ad; there is nothing loaded to release. */
    public void destroy() {
    }
}
