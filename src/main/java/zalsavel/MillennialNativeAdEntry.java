/*
 * Viewer ad entry for a Millennial Media native ad held by a MillennialNativeAdItem. createView
 * inflates the ad into the compact native layout using the application context. Both showAd and
 * recordImpression call fireImpression on the ad and log any MMException instead of throwing it.
 * detach and destroy do nothing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.millennialmedia.MMException;
import com.millennialmedia.NativeAd;

public final class MillennialNativeAdEntry  extends ViewerAdEntry {

    private static final TagLogger LOG = TagLogger.builder().tag("ViewerFlurryNativeAdEntry").build();
    NativeAd nativeAd;

    MillennialNativeAdItem entryHolder;

    public MillennialNativeAdEntry(MillennialNativeAdItem millennialNativeAdItem) {
        this.entryHolder = millennialNativeAdItem;
        nativeAd = this.entryHolder.nativeAd;
    }

    @Override
    public final View createView(ViewMode mode) {
        final Context context = App.getInstance().component.getContext();

        FrameLayout nativeAdLayout = null;

        // Inflate an instance of the native layout to place ad elements into.
        try {
            // inflateLayout takes an array of layout ids, here just native_ad_compact, and the
            // result is cast to FrameLayout.
            nativeAdLayout = (FrameLayout) nativeAd.inflateLayout(context, new int[] { R.layout.native_ad_compact });
        } catch (MMException e) {
            LOG.error("Native layout could not be inflated. " + e.getMessage(), new Object[0]);
        }

        // Returns null when inflation failed, so the caller gets no view.
        return nativeAdLayout;
    }

    @Override public final void showAd(View adRootView) {
        try {
            nativeAd.fireImpression();
        } catch (MMException e) {
            LOG.warn("Failed to fire impression for Millennial Media ad!", new Object[0]);
        }
    }

    @Override protected final CachedAd getAdData() {
        return entryHolder;
    }

    @Override public final void detach() {
    }

    @Override public final void destroy() {
    }


    @Override public final void recordImpression() {
        // The base bookkeeping runs first, then the impression is reported to the SDK, and an
        // error there is only logged.
        super.recordImpression();

        try {
            nativeAd.fireImpression();
        } catch (MMException e) {
            // There was an error firing impression for native ad.
            LOG.error(e, e.getMessage());
        }
    }
}
