// Stand-in for the MoPub SDK (not served in a usable form): renders a static native ad into the
// views its ViewBinder names.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /**
     * This stub fills only the title, text, call to action and privacy icon, whereas MoPub's
     * renderer also loads the main and icon images into their views.
     */
    void renderAdView(View view, StaticNativeAd ad) {
        setText(view, viewBinder.titleId, ad.getTitle());
        setText(view, viewBinder.textId, ad.getText());
        setText(view, viewBinder.callToActionId, ad.getCallToAction());
        if (viewBinder.privacyInformationIconImageId != 0) {
            View icon = view.findViewById(viewBinder.privacyInformationIconImageId);
            if (icon instanceof android.widget.ImageView) {
                NativeRendererHelper.addPrivacyInformationIcon((android.widget.ImageView) icon,
                        ad.getPrivacyInformationIconImageUrl(), ad.getPrivacyInformationIconClickThroughUrl());
            }
        }
    }

    private static void setText(View root, int id, String text) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
