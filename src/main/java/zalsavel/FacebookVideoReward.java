/*
 * Rewarded-video provider backed by the Facebook Audience Network SDK. attach creates an ad for
 * the activity and starts loading it, and the SDK then calls back into this object, which
 * registers itself as the ad's listener. Those callbacks are relayed to the base listener on the
 * UI thread. Watching a video to completion starts the base class's server reward request, and the
 * base class reports its outcome.
 */
package zalsavel;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookVideoReward extends BaseVideoReward implements RewardedVideoAdListener {
    private static final TagLogger LOG = TagLogger.builder().tag("FacebookVideoReward").build();
    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected final NetworkProvider getRewardType() {
        return NetworkProvider.FACEBOOK;
    }

    @Override
    public final void attach(Activity activity) {
        super.attach(activity);
        // Each attach builds a fresh ad object for the new activity and replaces any earlier one,
        // so availability starts again from not loaded.
        rewardedVideoAd = new RewardedVideoAd(activity, activity.getString(R.string.facebook_video_placement_id));
        rewardedVideoAd.setAdListener(FacebookVideoReward.this);
        rewardedVideoAd.loadAd();
    }

    @Override
    public final boolean isAvailable() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public final void play() {
        // When no ad is loaded this does nothing and reports no error.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        LOG.debug("onRewardedVideoCompleted");
        // The reward is granted only after the server request in requestReward succeeds.
        requestReward();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LOG.debug("onLoggingImpression");
    }

    @Override
    public void onRewardedVideoClosed() {
        LOG.debug("onRewardedVideoClosed");
        if (listener != null) {
            runOnUi(() -> listener.onAdClosed(FacebookVideoReward.this));
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        LOG.debug("onError: " + error.getErrorMessage());
        if (listener != null) {
            runOnUi(() -> listener.onShowError(FacebookVideoReward.this, error.getErrorMessage()));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LOG.debug("onAdLoaded");
        if (listener != null) {
            runOnUi(() -> listener.onAdReady(FacebookVideoReward.this));
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        LOG.debug("onAdClicked");
        if (listener != null) {
            runOnUi(() -> listener.onAdClicked(FacebookVideoReward.this));
        }
    }
}
