/*
 * Wraps a loaded Millennial Media NativeAd as a CachedAd. createItem makes a new
 * MillennialNativeAdEntry on each call, and onReset destroys the ad.
 */
package zalsavel;

import com.millennialmedia.NativeAd;

/**
 * Holds a loaded Millennial Media native ad and its type. The ad is shown in the reader only, by
 * MillennialNativeAdEntry, which inflates the ad's own layout.
 */
public final class MillennialNativeAdItem extends CachedAd {

    public NativeAd nativeAd;

    public MillennialNativeAdItem(NativeAdHandler handler, NativeAd nativeAd, int type) {
        super(handler);
        this.nativeAd = nativeAd;
        // type is a CachedAd field, set here after super runs.
        this.type = type;
    }

    @Override
    public final ViewerAdEntry createItem() {
        return new MillennialNativeAdEntry(this);
    }

    @Override
    public final void onReset() {
        // The field still refers to the destroyed ad afterwards, so nothing may use it again.
        nativeAd.destroy();
    }
}
