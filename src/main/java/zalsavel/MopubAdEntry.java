/*
 * Binds a MoPub native ad to a list holder and later releases it. onAttach fills the holder's
 * texts from the static ad, then prepare registers the holder's root view. onDetach clears that
 * same view before the base detach runs, and onReset destroys the ad. preparedView links attach to
 * detach, so only a view that was prepared is cleared.
 */
package zalsavel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

/**
 * Holds a loaded MoPub native ad and its type. In a list holder it shows the ad's title, text,
 * call to action and privacy icon, and the holder's view counts its impression and clicks.
 */
public final class MopubAdEntry extends CachedAd {

    public NativeAd nativeAd;
    /**
     * The view passed to prepare, kept so onDetach clears exactly that view; null when none is
     * prepared.
     */
    private View preparedView;

    public MopubAdEntry(NativeAdHandler handler, NativeAd nativeAd, int type) {
        super(handler);
        this.nativeAd = nativeAd;
        this.type = type;
    }

    /**
     * The activity of the handler that loaded the ad, or null once it is gone.
     */
    public final Activity getActivity() {
        return source != null ? source.getActivity() : null;
    }

    @Override
    public final ViewerAdEntry createItem() {
        return new MoPubNativeAdEntry(this);
    }

    @Override
    public final void onAttach(BaseNativeAdHolder holder) {
        StaticNativeAd staticAd = nativeAd.getBaseNativeAd();
        // When no static ad is available the holder keeps its earlier texts, yet the view below is
        // still prepared.
        if (staticAd != null) {
            holder.setTitle(staticAd.getTitle());
            holder.setBody(staticAd.getText());
            holder.setAdLabel(staticAd.getCallToAction());
            // The privacy icon appears only when the ad supplies an icon URL.
            if (!TextUtils.isEmpty(staticAd.getPrivacyInformationIconImageUrl())) {
                holder.showPrivacyIcon(staticAd);
            }
        }
        // A second attach without a detach replaces this, so only the latest view gets cleared.
        preparedView = holder.itemView;
        nativeAd.prepare(preparedView);
    }

    @Override
    public final void onDetach(BaseNativeAdHolder holder) {
        // The null check makes a repeated onDetach, or one with no onAttach before it, skip clear.
        if (preparedView != null) {
            nativeAd.clear(preparedView);
            preparedView = null;
        }
        super.onDetach(holder);
    }

    @Override
    public final void onReset() {
        nativeAd.destroy();
    }
}
