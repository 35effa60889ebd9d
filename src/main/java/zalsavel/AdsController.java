/*
 * Declares the controller calls the Supersonic adapters make: registering demand sources, loading
 * and showing rewarded video and interstitials, showing the offer wall, and forwarding activity
 * resume and pause. The registering and loading calls take a SupersonicAdsAdapter, and
 * interstitial readiness is a plain boolean query.
 */
package zalsavel;

import android.app.Activity;

import com.supersonic.adapters.supersonicads.SupersonicAdsAdapter;

import java.util.HashMap;

/**
 * What the Supersonic ads adapters ask of the SDK's controller (SupersonicManager).
 */
public interface AdsController {

    void addDemandSource(String advID, String kitName, String advertiserAppKey, HashMap userParams, SupersonicAdsAdapter ssaAdapter);

    void showRewardedVideo(String demandSourceName);

    void loadRewardedVideo(String demandSourceName, String pJsonData, HashMap userParams, SupersonicAdsAdapter callback);

    void showOfferWall(HashMap params);

    void initInterstitial(String appID, String kitName, SupersonicAdsAdapter ssaAdapter);

    void loadInterstitialWithDemand(String advertiserAppKey, String kitName, HashMap userParams, SupersonicAdsAdapter ssaAdapter);

    void loadInterstitial();

    boolean isInterstitialReady();

    void showInterstitial();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
