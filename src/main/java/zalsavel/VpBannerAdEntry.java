/*
 * Banner entry for an Elbelor VPAdView. load requests a queue of banner ads for the viewer_banner
 * placement, and its listener records the outcome in the shared loaded, loading and failCount
 * fields. refresh hands the queue's next ad to the view. isLoaded treats the queue as valid for
 * expiryMillis per queued ad, counted from when it arrived.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.view.View;

import com.elbelor.sdk.VPAdView;

public final class VpBannerAdEntry extends BannerEntry {

    private static final AdSpaceSize BANNER_SIZE = AdSpaceSize.BANNER;
    private static final TagLogger  LOG         = TagLogger.builder().tag("VpBannerEntry").build();

    AdQueue    loadedAd;
    VPAdView   adView;
    AdConfig   adRequest;
    /**
     * Lifetime of one queued ad in milliseconds, read reflectively in the constructor. Any failure
     * there is rethrown as its cause.
     */
    long       expiryMillis;
    boolean    loading;
    long       loadStartTime;
    long       loadedTime;

    public VpBannerAdEntry(VPAdView adView) throws Throwable {
        this.adView = adView;
        // Value resolved reflectively at runtime
        try {
            expiryMillis = (Integer) ((Class)ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable error) {
            throw error.getCause();
        }
    }

    @Override
    public final View getView() {
        return adView;
    }

    @Override
    public final void refresh() {
        adView.ˋ(loadedAd.nextAd());
    }

    @Override
    public final void destroy() {
        if (adView != null) {
            adView.ˊ();
        }
    }

    @Override
    public final void load() {
        // Skip while a load started less than two minutes ago is still pending
        if (loading && loadStartTime + 120000L >= System.currentTimeMillis()) {
            return;
        }

        LOG.debug("Loading Elbelor BannerAd");
        loadStartTime = System.currentTimeMillis();
        // loading and loadStartTime together block overlapping requests. A request still pending
        // after two minutes no longer blocks a new one.
        loading       = true;

        final Context         context        = App.getInstance().component.getContext();
        adRequest = new AdConfig.Builder(context, "viewer_banner", BANNER_SIZE, new AdLoadListener() {
            @Override public final void onAdsLoaded(AdQueue adQueue) {
                loadedAd   = adQueue;
                loaded     = true;
                loading    = false;
                // Success clears the failure count, and loadedTime starts the expiry window that
                // isLoaded checks.
                failCount   = 0;
                loadedTime = System.currentTimeMillis();
                LOG.debug("Elbelor BannerAd loaded " + context + " on thread " + Thread.currentThread().getName());
            }
            @Override public final void onError() {
                loaded  = false;
                loading = false;
                failCount++;
                // An error also drops any earlier queue, so isLoaded stays false until the next
                // success.
                loadedAd = null;
                LOG.warn("Elbelor BannerAd not found " + context + " on thread " + Thread.currentThread().getName(), new Object[0]);
            }
        })
        .setMode(3)
        .build();

        AnalyticsSdk.getInstance().submit(adRequest);
    }

    @Override
    public final boolean isLoaded() {
        // Example: with 3 ads queued and expiryMillis of 60000, the banner counts as loaded for
        // 180000 ms after loadedTime. Both operands are long, so the product does not overflow
        // int.
        return loaded && loadedAd != null && (loadedTime + loadedAd.size() * expiryMillis >= System.currentTimeMillis());
    }
}
