// Stand-in for the MoPub SDK (not served in a usable form): a native ad loader that loads no ad and
// reports no fill.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
    private final Context context;
    private final String adUnitId;
    private MoPubNativeNetworkListener networkListener;
    private MoPubStaticNativeAdRenderer renderer;

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.networkListener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /** Reports no fill to the listener on the main looper. */
    public void makeRequest(RequestParameters requestParameters) {
        // This stub sends no request and always reports NETWORK_NO_FILL, whereas the MoPub SDK
        // fetches a native ad and calls onNativeLoad on success.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MoPubNativeNetworkListener listener = networkListener;
                if (listener != null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        networkListener = null;
    }
}
