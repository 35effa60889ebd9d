/*
 * Ignores the slot and forwards every load to the shared AdRequestClient.
 */
package zalsavel;

public final class DelegatingAdLoader extends AdLoader {
    @Override
    public final void loadAd(AdConfig adConfig, AdSlot adSlot, BatchCallback callback) {
        AdRequestClient.instance.requestAds(adConfig, callback);
    }
}
