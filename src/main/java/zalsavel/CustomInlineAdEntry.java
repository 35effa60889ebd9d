/*
 * Viewer ad entry that wraps an ElbelorNativeAdItem. The holder doubles as the cached ad data, and
 * its own adView is returned for every view mode. Each show passes the holder queue's nextAd
 * result to that view.
 */
package zalsavel;

import android.view.View;

public final class CustomInlineAdEntry extends ViewerAdEntry {

    ElbelorNativeAdItem adHolder;

    public CustomInlineAdEntry(ElbelorNativeAdItem adHolder) {
        this.adHolder = adHolder;
    }

    @Override protected final CachedAd getAdData() {
        return adHolder;
    }

    /**
     * Both lifecycle hooks are empty, so the holder's view and queue are never released through
     * this entry.
     */
    @Override public final void detach() { }
    @Override public final void destroy() { }

    @Override public final void showAd(View adRootView) {
        // nextAd is called on every show, and adRootView is not used.
        adHolder.adView.ˋ(adHolder.adQueue.nextAd());
    }

    @Override public final View createView(ViewMode mode) {
        return adHolder.adView;
    }
}
