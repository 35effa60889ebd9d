/*
 * Wraps the local native ad so the reader gets a ViewerLocalNativeAdEntry bound to this item,
 * while the handler goes to EmptyAd unchanged.
 */
package zalsavel;

/**
 * The app's own (local) native ad, handed out when no network ad is at hand. In the reader it
 * becomes a ViewerLocalNativeAdEntry, which picks one of the configured house ads.
 */
public final class ActionButtonItem extends EmptyAd {

    public ActionButtonItem(NativeAdHandler handler) {
        super(handler);
    }

    @Override
    public final ViewerAdEntry createItem() {
        return new ViewerLocalNativeAdEntry(this);
    }
}
