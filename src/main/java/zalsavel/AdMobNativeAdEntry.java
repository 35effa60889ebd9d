/*
 * Wraps an already loaded native express ad as a viewer ad entry. The ad object serves as the
 * cached ad data, and its own view is used as the page, so load and destroy do nothing.
 */
package zalsavel;

import android.view.View;

public final class AdMobNativeAdEntry extends ViewerAdEntry {

    private static final TagLogger logger = TagLogger.builder().tag("ViewerAdMobNativeAdEntry").build();
    private NativeExpressAd nativeAd;

    public AdMobNativeAdEntry(NativeExpressAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    protected final CachedAd getAdData() {
        return this.nativeAd;
    }

    public final void load() {
    }

    public final void destroy() {
    }

    public final void bindView(View view) {
        // 0 is View.VISIBLE, so binding only makes the ad's view shown.
        view.setVisibility(0);
    }

    public final View createView(ViewMode viewMode) {
        return this.nativeAd.adView;
    }
}
