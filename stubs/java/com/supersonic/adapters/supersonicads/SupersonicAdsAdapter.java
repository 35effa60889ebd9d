// Stand-in for the Supersonic (ironSource) mediation SDK (not served): only the type of its Supersonic
// ads adapter is named by the app. The adapter is the listener of its demand source's rewarded
// video events; with no controller none arrive, and it passes nothing on.
package com.supersonic.adapters.supersonicads;

import zalsavel.Placement2;
import zalsavel.RewardedVideoCallback;

public class SupersonicAdsAdapter implements RewardedVideoCallback {

    @Override
    public void onRVInitSuccess(Placement2 placement) {
    }

    @Override
    public void onRVInitFail(String error) {
    }

    @Override
    public void onRVNoMoreOffers() {
    }

    @Override
    public void onRVAdCredited(int quantity) {
    }

    @Override
    public void onRVAdClosed() {
    }

    @Override
    public void onRVAdOpened() {
    }

    @Override
    public void onRVShowFail(String error) {
    }
}
