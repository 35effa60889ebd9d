// Stand-in for Audience Network's RewardedVideoAdListener (absent from the served 4.14.1).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
