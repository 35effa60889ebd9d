/*
 * Cache entry holding a Flurry native ad and its type; createItem wraps it in a
 * FlurryNativeAdEntry for the viewer.
 */
package zalsavel;

import com.flurry.android.ads.FlurryAdNative;

public final class FlurryAdEntry extends CachedAd {

    public FlurryAdNative flurryAd;

    public FlurryAdEntry(NativeAdHandler handler, FlurryAdNative flurryAd, int type) {
        super(handler);
        this.flurryAd = flurryAd;
        this.type = type;
    }

    @Override
    public final ViewerAdEntry createItem() {
        return new FlurryNativeAdEntry(this);
    }
}
