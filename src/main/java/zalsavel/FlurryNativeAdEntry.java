/*
 * Viewer ad entry for a Flurry native ad. The constructor copies each named asset's string value
 * from the FlurryAdNative into a field and leaves the field null when that asset is absent. The
 * source asset serves as the subtitle. showAd attaches the root view for tracking, detach removes
 * it, and destroy releases the ad. The entry reports itself displayable only after
 * recordImpression sets the impressed flag, which nothing here clears.
 */
package zalsavel;

import android.view.View;

import com.flurry.android.ads.FlurryAdNative;

public final class FlurryNativeAdEntry  extends ViewerAdEntry {

    private static final TagLogger LOG = TagLogger.builder().tag("ViewerFlurryNativeAdEntry").build();

    private FlurryAdEntry          entryHolder;
    private FlurryAdNative         flurryAd;
    /**
     * Starts false, is set only by recordImpression, and is what isDisplayable returns, so a new
     * entry is not displayable.
     */
    private boolean                impressed;

    /**
     * These values are copied once in the constructor, and each stays null when Flurry supplies no
     * asset of that name.
     */
    private String summary;
    private String headline;
    private String source;
    private String secBrandingLogo;
    private String secHqBrandingLogo;
    private String secOrigImg;
    private String secHqImage;
    private String secImage;
    private String appCategory;
    private String appRating;
    private String secRatingImg;
    private String secHqRatingImg;
    private String showRating;
    private String callToAction;

    public FlurryNativeAdEntry(FlurryAdEntry flurryAdEntry) {
        this.entryHolder = flurryAdEntry;
        flurryAd = this.entryHolder.flurryAd;

        // Each asset is looked up twice, once for the null check and once for the value, so
        // getValue is never called on a missing asset.
        if (flurryAd.getAsset("summary" ) != null)
            summary          = flurryAd.getAsset("summary"). getValue();
        if (flurryAd.getAsset("headline") != null)
            headline         = flurryAd.getAsset("headline"). getValue();
        if (flurryAd.getAsset("source") != null)
            source          = flurryAd.getAsset("source"). getValue();
        if (flurryAd.getAsset("secBrandingLogo") != null)
            secBrandingLogo  = flurryAd.getAsset("secBrandingLogo"). getValue();
        if (flurryAd.getAsset("secHqBrandingLogo") != null)
            secHqBrandingLogo= flurryAd.getAsset("secHqBrandingLogo"). getValue();
        if (flurryAd.getAsset("secOrigImg") != null)
            secOrigImg       = flurryAd.getAsset("secOrigImg"). getValue();
        if (flurryAd.getAsset("secHqImage") != null)
            secHqImage       = flurryAd.getAsset("secHqImage"). getValue();
        if (flurryAd.getAsset("secImage") != null)
            secImage         = flurryAd.getAsset("secImage"). getValue();
        if (flurryAd.getAsset("appCategory") != null)
            appCategory      = flurryAd.getAsset("appCategory"). getValue();
        if (flurryAd.getAsset("appRating") != null)
            appRating        = flurryAd.getAsset("appRating"). getValue();
        if (flurryAd.getAsset("secRatingImg") != null)
            secRatingImg     = flurryAd.getAsset("secRatingImg"). getValue();
        if (flurryAd.getAsset("secHqRatingImg") != null)
            secHqRatingImg   = flurryAd.getAsset("secHqRatingImg"). getValue();
        if (flurryAd.getAsset("showRating") != null)
            showRating       = flurryAd.getAsset("showRating"). getValue();
        if (flurryAd.getAsset("callToAction") != null)
            callToAction     = flurryAd.getAsset("callToAction"). getValue();
    }

    @Override protected final CachedAd getAdData() {
        return this.entryHolder;
    }

    @Override public final String getSubtitle() {
        // Null when the ad has no source asset.
        return source;
    }

    @Override public final void recordImpression() {
        // Replaces the base behavior completely: super is not called and only the flag is set.
        impressed = true;
    }

    @Override public final boolean isDisplayable() {
        return impressed;
    }

    @Override public final void showAd(View adRootView) {
        if (flurryAd == null) return;

        LOG.info("Flurry showAd", new Object[0]);
        // The tracking view set here stays until detach calls removeTrackingView.
        flurryAd.setTrackingView(adRootView);
    }
    @Override public final void detach() {
        if (flurryAd != null) {
            flurryAd.removeTrackingView();
        }
    }

    @Override public final void destroy() {
        flurryAd.destroy();
    }
}
