/*
 * A CachedAd that carries an AdQueue and a VPAdView. createItem wraps it in a CustomInlineAdEntry,
 * and it counts as expired once the queue is missing or empty.
 */
package zalsavel;

import com.elbelor.sdk.VPAdView;

/**
 * Ads of the elbelor SDK loaded for one request: the queue they came in and the view that shows
 * them, one after the other (CustomInlineAdEntry shows the next one each time).
 */
public final class ElbelorNativeAdItem extends CachedAd {

    public AdQueue adQueue;
    public VPAdView adView;

    public ElbelorNativeAdItem(NativeAdHandler handler, AdQueue adQueue, VPAdView adView, int type) {
        super(handler);
        this.adQueue = adQueue;
        this.adView = adView;
        this.type = type;
    }

    @Override
    public final ViewerAdEntry createItem() {
        return new CustomInlineAdEntry(this);
    }

    /**
     * An empty queue has nothing more to show.
     */
    @Override
    public final boolean isExpired() {
        // The null test comes first so that a missing queue never reaches size(). A non-empty
        // queue still falls back to CachedAd's own expiry.
        return adQueue == null || adQueue.size() == 0 || super.isExpired();
    }

    @Override
    public final void onReset() {
        adView.ˊ();
    }
}
