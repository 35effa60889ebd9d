/*
 * Viewer ad entry for a MoPub native ad. The constructor registers the entry for the ad's events
 * and keeps the base ad as a StaticNativeAd, which supplies the text and the click URL. createView
 * builds and renders the ad view for the holder's activity, showAd prepares the root view, and
 * detach clears the view that createView made. The entry becomes displayable only once MoPub
 * reports an impression, and a click opens the click destination URL with a VIEW intent.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

public final class MoPubNativeAdEntry extends ViewerAdEntry implements NativeAd.MoPubNativeEventListener {

    private static final TagLogger LOG = TagLogger.builder().tag("ViewerMoPubNativeAdEntry").build();

    public        NativeAd       nativeAd;
    MopubAdEntry entryHolder;

    /**
     * Set by createView and passed to clear in detach. It stays null if no view was ever created
     * because the activity was gone.
     */
    private View adView = null;
    private boolean         impressed = false;
    private StaticNativeAd staticAd;

    public MoPubNativeAdEntry(MopubAdEntry adHolder) {
        this.entryHolder = adHolder;
        nativeAd = entryHolder.nativeAd;
        nativeAd.setMoPubNativeEventListener(this);

        // The cast requires the base ad to be a StaticNativeAd, and both getSubtitle and onClick
        // rely on it.
        staticAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
    }

    @Override public final String getSubtitle() {
        return nativeAd != null ? staticAd.getText() : "Mopub subtitle";
    }

    @Override protected final CachedAd getAdData() {
        return entryHolder;
    }

    @Override public final void detach() {
        LOG.info("MOPUB Viewer NativeAd: detach", new Object[0]);
        nativeAd.clear(adView);
    }

    @Override public final void destroy() {
        LOG.info("MOPUB Viewer NativeAd: destroy", new Object[0]);
        nativeAd.destroy();
    }

    @Override public final boolean isDisplayable() {
        return impressed;
    }

    @Override public final void onImpression(View view) {
        LOG.info("MOPUB Viewer NativeAd: onImpression", new Object[0]);
        // The flag is set before recordImpression, so isDisplayable is true as soon as MoPub
        // counts an impression.
        impressed = true;
        recordImpression();
    }

    @Override public final void showAd(View adRootView) {
        LOG.info("MOPUB Viewer NativeAd: showAd", new Object[0]);
        nativeAd.prepare(adRootView);
    }

    @Override public final View createView(ViewMode mode) {
        final Activity activity = entryHolder.getActivity();

        // A view is created only for a live activity. Otherwise the earlier adView, possibly null,
        // is returned unchanged.
        if (activity != null && !activity.isFinishing()) {
            adView = nativeAd.createAdView(activity, null);
            nativeAd.renderAdView(adView);

        }

        return adView;
    }

    @Override public final void onClick(View view) {
        LOG.info("MOPUB Viewer NativeAd: onClick", new Object[0]);

        Activity activity = entryHolder.getActivity();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(staticAd.getClickDestinationUrl()));
        // The holder's activity is used when it is live. When it is missing or finishing, the
        // application context starts the intent instead.
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        } else {
            App.getInstance().component.getContext().startActivity(intent);
        }
    }

}
