/*
 * Queues MoPub interstitials using the same three lists as the Millennial queue: retiredItems
 * while an ad loads, pendingItems once it has loaded, and activeItems for reuse after a failure or
 * dismissal. Unlike that queue, onRelease destroys the ad, and getActivityOf returns the activity
 * the ad was created with.
 */
package zalsavel;

import android.support.v7.app.AppCompatActivity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.zalsavel.mangarock.android.R;

public final class MoPubInterstitialProvider extends ActivityBoundQueue implements MoPubInterstitial.InterstitialAdListener {

  @Override
  public void onStart() {
    if (pendingItems.size() >= activityMode) return;
    MoPubInterstitial storedAd = null;
    if (!activeItems.isEmpty()) {
      storedAd = (MoPubInterstitial) activeItems.remove(0);
    }
    if (storedAd == null) {
      // Created against the currently attached activity, which getActivityOf later returns for
      // this ad.
      storedAd = new MoPubInterstitial(activity, activity.getString(R.string.config_mopub_interstitial));
    }

    storedAd.setInterstitialAdListener(this);
    storedAd.load();
    retiredItems.add(storedAd);
  }

  @Override
  public void process(final Object obj) {
    MoPubInterstitial ad = (MoPubInterstitial) obj;
    ad.show();
  }

  @Override
  public void onRelease(final Object obj) {
    ((MoPubInterstitial) obj).destroy();
  }

  @Override
  public AppCompatActivity getActivityOf(final Object obj) {
    return (AppCompatActivity) ((MoPubInterstitial) obj).getActivity();
  }

  /************************** start of interstitial callbacks *******************************/

  @Override
  public void onInterstitialLoaded(final MoPubInterstitial interstitial) {
    retiredItems.remove(interstitial);
    pendingItems.add(interstitial);
  }

  @Override
  public void onInterstitialFailed(final MoPubInterstitial interstitial, final MoPubErrorCode errorCode) {
    if (!activeItems.contains(interstitial)) activeItems.add(interstitial);
    retiredItems.remove(interstitial);
  }

  @Override
  public void onInterstitialShown(final MoPubInterstitial interstitial) {
  }

  @Override
  public void onInterstitialClicked(final MoPubInterstitial interstitial) {
  }

  @Override
  public void onInterstitialDismissed(final MoPubInterstitial interstitial) {
    // Here the pending action runs before the ad leaves pendingItems, the reverse of the order in
    // the Millennial queue.
    if (pendingAction != null) pendingAction.run();
    pendingItems.remove(interstitial);
    if (!activeItems.contains(interstitial)) activeItems.add(interstitial);
  }

  /************************** end of interstitial callbacks *******************************/
}
