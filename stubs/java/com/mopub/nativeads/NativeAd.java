// Stand-in for the MoPub SDK (not served in a usable form): a loaded native ad. The stand-in
// MoPubNative never loads one.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final StaticNativeAd baseNativeAd;
    private final MoPubStaticNativeAdRenderer renderer;
    private MoPubNativeEventListener eventListener;
    private boolean destroyed;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(StaticNativeAd baseNativeAd, MoPubStaticNativeAdRenderer renderer) {
        this.baseNativeAd = baseNativeAd;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public StaticNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, baseNativeAd);
    }

    /** Starts tracking clicks on the view. */
    public void prepare(final View view) {
        if (destroyed) {
            return;
        }
        // Only a click listener is set here and onImpression is never called, unlike the MoPub
        // SDK, which also tracks the view's impression and reports it to the event listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoPubNativeEventListener listener = eventListener;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /** Stops tracking the view. */
    public void clear(View view) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }
}
