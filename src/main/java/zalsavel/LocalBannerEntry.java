/*
 * Shows a randomly picked local banner ad as the image of a button and opens its link when tapped.
 * The activity is held weakly for the click listener. refresh swaps in a new random ad only after
 * 30 seconds have passed since the last load.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.lang.ref.WeakReference;

public final class LocalBannerEntry extends BannerEntry {

    private static final TagLogger logger = TagLogger.builder().tag("LocalBannerEntry").build();
    WeakReference<Activity> activityRef;
    LocalBannerAds.LocalBannerAd ad = null;
    ImageButton button;
    private long lastLoadTime;

    public LocalBannerEntry(ImageButton button, PhotoViewer activity) {
        this.button = button;
        this.activityRef = new WeakReference<>(activity);
        load();
        this.button.setOnClickListener(BannerClickListener.create(this));
        lastLoadTime = System.currentTimeMillis();
    }

    public final View getView() {
        return button;
    }

    public final void refresh() {
        // For example, a refresh 31000 ms after the last load picks a new ad, while one at 20000
        // ms does nothing.
        if (System.currentTimeMillis() - this.lastLoadTime > 30000) {
            load();
        }
    }

    public final void destroy() {
    }

    public final void load() {
        logger.info("Loading Local BannerAd");
        this.ad = LocalBannerAds.pickRandomAd();
        // With no local ads, ad stays null and the button keeps its old image, so taps do nothing;
        // the load time still advances.
        if (this.ad != null) {
            logger.info("OnCreate mLocalBannerAd " + this.ad.imageUrl);
            Glide.with(App.getInstance().component.getContext()).load(this.ad.imageUrl).into(this.button);
        }
        this.lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Reports loaded even when no ad was picked.
     */
    public final boolean isLoaded() {
        return true;
    }
}
