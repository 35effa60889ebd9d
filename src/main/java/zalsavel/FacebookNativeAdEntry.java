/*
 * Viewer ad entry for a Facebook NativeAd taken from a FacebookAdEntry. The constructor registers
 * the entry as the ad's impression listener, and impressions are recorded only for that same ad.
 * createView fills the base layout's text fields and loads the images with Glide. showAd registers
 * the root view for interaction, detach unregisters it, and destroy unregisters the view and then
 * destroys the ad.
 */
package zalsavel;

import android.view.View;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.viewer.internal.ads.ViewerAdView;

public final class FacebookNativeAdEntry extends ViewerAdEntry implements ImpressionListener {

    private static final TagLogger LOG = TagLogger.builder().tag("ViewerFacebookNativeAdEntry").build();

    private FacebookAdEntry adHolder;
    private NativeAd        nativeAd;

    @Override protected final CachedAd getAdData() {
        return adHolder;
    }

    @Override public void onLoggingImpression(Ad ad) {
        LOG.debug("ViewerFacebookNativeAdEntry logged impression");
        // The callback carries the Ad that logged the impression, and only a reference match with
        // this entry's ad counts.
        if (ad == nativeAd) {
            recordImpression();
        }
    }


    public FacebookNativeAdEntry(FacebookAdEntry adHolder) {
        this.adHolder = adHolder;

        nativeAd = this.adHolder.nativeAd;
        // Registering in the constructor routes SDK impression callbacks to onLoggingImpression
        // for the whole life of the entry.
        nativeAd.setImpressionListener(this);
    }

    @Override
    public final View createView(ViewMode mode) {
        // The base class builds the layout. The cast requires it to be a ViewerAdView, whose
        // adViews holds every field bound below.
        ViewerAdView adView = (ViewerAdView) super.createView(mode);

        // Bind ad content to the views
        adView.adViews.title.setText(nativeAd.getAdTitle());
        adView.adViews.subtitle.setText(nativeAd.getAdSubtitle());
        adView.adViews.socialContext.setText(nativeAd.getAdSocialContext());
        adView.adViews.body.setText(nativeAd.getAdBody());
        adView.adViews.callToAction.setText(nativeAd.getAdCallToAction());
        // The label reads AdChoices only when the SDK supplies an AdChoices icon. Otherwise it
        // gets null, which a TextView shows as empty text.
        adView.adViews.sponsoredLabel.setText(nativeAd != null && nativeAd.getAdChoicesIcon() != null ? "AdChoices" : null);

        // Glide loads the images asynchronously with the application as its context, so the loads
        // are not bound to an activity's lifecycle.
        Glide.with(App.getInstance())
                .from(String.class)
                .load(nativeAd.getAdCoverImage().getUrl())
                .into(adView.adViews.coverImage);

        Glide.with(App.getInstance())
                .from(String.class)
                .load(nativeAd.getAdIcon().getUrl())
                .into(adView.adViews.iconImage);

        // The AdChoices icon is optional and is loaded only when present, the same condition the
        // label uses.
        if (nativeAd.getAdChoicesIcon() != null) {
            Glide.with(App.getInstance()).from(String.class).load(nativeAd.getAdChoicesIcon().getUrl()).into(adView.adViews.adChoicesIcon);
        }

        return adView;
    }

    @Override public final void showAd(View adRootView) {
        if (nativeAd != null &&
                adRootView != null) {
            // Registration lets the SDK track interaction on the whole root view. Nothing happens
            // if either the ad or the view is null.
            nativeAd.registerViewForInteraction(adRootView);
        }
    }

    @Override public final String getSubtitle() {
        // Returns an empty string rather than null when no ad is held.
        return nativeAd == null ? "" : nativeAd.getAdSubtitle();
    }

    @Override public final void detach() {
        if (null != nativeAd) {
            nativeAd.unregisterView();
        }
    }

    /**
     * Unregisters the view first, as detach does, and then destroys the NativeAd itself.
     */
    @Override public final void destroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
