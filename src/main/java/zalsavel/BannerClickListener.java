/*
 * Opens a local banner's link when its button is tapped. It reads the entry's current ad and
 * activity at click time, so a banner reloaded after this listener was made opens its new link.
 */
package zalsavel;

import android.app.Activity;
import android.view.View;


final class BannerClickListener implements View.OnClickListener {

    private final LocalBannerEntry entry;

    public final void onClick(View view) {
        LocalBannerEntry entry = this.entry;
        // The activity is held weakly. A collected or finishing activity, or an entry with no ad
        // picked, makes the tap do nothing.
        Activity activity = entry.activityRef != null ? (Activity) entry.activityRef.get() : null;
        if (activity != null && !activity.isFinishing() && entry.ad != null) {
            LocalBannerAds.LocalBannerAd ad = entry.ad;
            if (activity != null) {
                AdUrlLauncher.open(activity, ad.linkUrl);
            }
        }
    }

    private BannerClickListener(LocalBannerEntry entry) {
        this.entry = entry;
    }

    public static BannerClickListener create(LocalBannerEntry entry) {
        return new BannerClickListener(entry);
    }
}
