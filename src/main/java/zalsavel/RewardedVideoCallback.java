/*
 * Listener for one ad source's rewarded video lifecycle. The two failure callbacks carry an error
 * string, and onRVAdCredited carries the credited quantity.
 */
package zalsavel;

/**
 * Rewarded video events of one demand source (an ads adapter), as SupersonicManager hands them on.
 */
public interface RewardedVideoCallback {

    void onRVInitSuccess(Placement2 placement);

    void onRVInitFail(String error);

    void onRVNoMoreOffers();

    void onRVAdCredited(int quantity);

    void onRVAdClosed();

    void onRVAdOpened();

    void onRVShowFail(String error);
}
