/*
 * Cache entry around a Facebook native ad that fills a holder's views on attach and ties the ad's
 * click tracking to the holder's clickable area. The ad is cast from the generic type, so a
 * non-native ad throws ClassCastException; the entry marks itself loaded on each logged impression
 * and destroys the ad on reset.
 */
package zalsavel;

import android.view.View;

import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

public final class FacebookAdEntry extends CachedAd implements ImpressionListener {

    private static final TagLogger logger = TagLogger.builder().tag("FacebookAdEntry").build();

    public NativeAd nativeAd;

    public FacebookAdEntry(NativeAdHandler handler, com.facebook.ads.Ad ad, int type) {
        super(handler);
        this.type = type;
        this.nativeAd = (NativeAd) ad;
        this.nativeAd.setImpressionListener(this);
    }

    @Override
    public final ViewerAdEntry createItem() {
        return new FacebookNativeAdEntry(this);
    }

    @Override
    public final void onAttach(BaseNativeAdHolder holder) {
        holder.showAdChoices(nativeAd);
        holder.setSocialContext(nativeAd.getAdSocialContext());
        holder.setAdLabel(nativeAd.getAdCallToAction());
        holder.setTitle(nativeAd.getAdTitle());
        holder.setSubtitle(nativeAd.getAdSubtitle());
        holder.setBody(nativeAd.getAdBody());
        holder.loadIconFromAd(nativeAd);
        holder.showMedia(nativeAd);

        // There is no null check here, so only holders whose findViews sets clickableArea can take
        // this entry; bindEntry hid it, so it is shown again.
        holder.clickableArea.setVisibility(View.VISIBLE);
        nativeAd.registerViewForInteraction(holder.clickableArea);
    }

    @Override
    public final void onDetach(BaseNativeAdHolder holder) {
        // Unregistering first frees the view for the next ad registered on it.
        nativeAd.unregisterView();
        super.onDetach(holder);
    }

    @Override
    public final void onReset() {
        nativeAd.destroy();
    }

    @Override
    public final void onLoggingImpression(com.facebook.ads.Ad ad) {
        logger.debug("Facebook NativeAd Entry: onLoggingImpression");
        loaded = true;
    }
}
