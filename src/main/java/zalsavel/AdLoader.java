/*
 * Abstract contract each ad network loader fills to fetch ads for a slot.
 */
package zalsavel;

public abstract class AdLoader {

    public abstract void loadAd(final AdConfig adConfig, final AdSlot adSlot, final BatchCallback callback);
}
