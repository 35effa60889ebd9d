// Stand-in for the Supersonic (ironSource) mediation SDK (not served): the mediation entry point.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void setRewardedVideoListener(RewardedVideoListener listener);

    void initRewardedVideo(Activity activity, String appKey, String userId);

    boolean isRewardedVideoAvailable();

    void showRewardedVideo(String placementName);
}
