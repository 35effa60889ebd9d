/*
 * Wraps an ad view as a cached ad whose type is the given id and which builds an AdMob native
 * entry for display.
 */
package zalsavel;

import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;

public final class NativeExpressAd extends CachedAd {

    public NativeExpressAd(NativeAdHandler app, NativeExpressAdView adView, int id) {
        super(app);
        this.adView = adView;
        type = id;
    }

    public View adView;
    @Override
    public final ViewerAdEntry createItem() {
        return new AdMobNativeAdEntry(this);
    }
}
