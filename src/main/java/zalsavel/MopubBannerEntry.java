/*
 * Drives a network banner view. The constructor sets the view's ad unit and a listener that turns
 * load results into the shared loaded flag and fail count. load sends one request, and refresh
 * does nothing.
 */
package zalsavel;

import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public final class MopubBannerEntry extends BannerEntry {

    private static final TagLogger logger = TagLogger.builder().tag("MopubBannerEntry").build();
    MoPubView view;
    MoPubView.BannerAdListener listener;
    boolean loadRequested;

    public MopubBannerEntry(MoPubView view, String adUnitId) {
        this.view = view;
        this.view.setAdUnitId(adUnitId);
        this.listener = new MoPubView.BannerAdListener() {

            public final void onBannerCollapsed(MoPubView moPubView) {
            }

            public final void onBannerExpanded(MoPubView moPubView) {
            }

            public final void onBannerLoaded(MoPubView moPubView) {
                // A success clears earlier failures, so failCount counts only consecutive
                // failures.
                MopubBannerEntry.this.loaded = true;
                MopubBannerEntry.this.failCount = 0;
                MopubBannerEntry.logger.info("BannerAd onBannerLoaded");
            }

            public final void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                MopubBannerEntry.this.loaded = false;
                // For example, three failures in a row leave failCount at 3, and a later success
                // resets it to 0.
                MopubBannerEntry.this.failCount = failCount + 1;
                MopubBannerEntry.logger.warn("BannerAd onBannerFailed " + moPubErrorCode.name() + " " + moPubErrorCode.ordinal());
            }

            public final void onBannerClicked(MoPubView moPubView) {
            }
        };
        this.view.setBannerAdListener(this.listener);
    }

    public final View getView() {
        return this.view;
    }

    public final void refresh() {
    }

    public final void destroy() {
        if (this.view != null) {
            this.view.destroy();
        }
    }

    public final void load() {
        // loadRequested is never cleared, so later calls send no new request, even after a
        // failure.
        if (!this.loadRequested) {
            logger.info("Loading Mopub BannerAd");
            this.view.loadAd();
            this.loadRequested = true;
        }
    }
}
