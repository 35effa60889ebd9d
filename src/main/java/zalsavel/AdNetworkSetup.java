/*
 * Holds the one-time preparation of two ad SDKs behind the class lock. prepareAdmob initializes
 * Mobile Ads with the application context once, tracked by a static flag. prepareFacebook sets its
 * autoplay options on every call, then calls FacebookHack.markApplied.
 */
package zalsavel;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.zalsavel.mangarock.android.app.App;

/**
 * One-time setup of the ad network SDKs, done right before their first request.
 */
final class AdNetworkSetup {

    private static boolean admobInitialized;

    private AdNetworkSetup() {
    }

    /**
     * Audience Network: video ads play by themselves on wifi only, so no mobile data goes to them.
     */
    static synchronized void prepareFacebook() {
        AdSettings.setVideoAutoplay(true);
        AdSettings.setVideoAutoplayOnMobile(false);
        FacebookHack.markApplied();
    }

    /**
     * Initializes the Mobile Ads SDK once.
     */
    static synchronized void prepareAdmob() {
        if (!admobInitialized) {
            MobileAds.initialize(App.getInstance().component.getContext());
            admobInitialized = true;
        }
    }
}
