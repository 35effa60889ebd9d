/*
 * Queues Millennial Media interstitials by moving each ad between three lists inherited from
 * ActivityBoundQueue: retiredItems while it loads, pendingItems once it has loaded, and
 * activeItems when it failed or closed and can be loaded again. onStart reuses an ad from
 * activeItems before creating a new one, and the SDK listener callbacks move the ad onward from
 * there. canRun returns false, and onRelease and getActivityOf do no work.
 */
package zalsavel;

import android.support.v7.app.AppCompatActivity;

import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.zalsavel.mangarock.android.R;

public final class MillennialInterstitialProvider extends ActivityBoundQueue implements InterstitialAd.InterstitialListener {

  @Override
  protected boolean canRun() {
    return false;
  }

  @Override
  public void onStart() {
    // Stops once pendingItems holds activityMode loaded ads, so repeated refresh passes cannot
    // grow the pool beyond that.
    if (pendingItems.size() >= activityMode) return;
    try {
      InterstitialAd storedAd = null;
      if (!activeItems.isEmpty()) {
        // Reusing a failed or closed ad means a new SDK instance is created only when activeItems
        // is empty.
        storedAd = (InterstitialAd) activeItems.remove(0);
      }
      if (storedAd == null) {
        storedAd = InterstitialAd.createInstance(activity.getString(R.string.config_mm_interstitial));
      }

      storedAd.setListener(this);
      storedAd.load(activity, null);
      // The ad is tracked as loading until onLoaded or onLoadFailed removes it from retiredItems.
      retiredItems.add(storedAd);
    } catch (final MMException exc) {
      LogUtils.error(exc, "request MM interstitial ads");
    }
  }

  @Override
  public void process(final Object obj) {
    InterstitialAd ad = (InterstitialAd) obj;
    try {
      ad.show(activity);
    } catch (final MMException e) {
      LogUtils.error(e, "show MM ad");
    }
  }

  @Override
  public void onRelease(final Object obj) {

  }

  @Override
  public AppCompatActivity getActivityOf(final Object obj) {
    return null;
  }

  /************************** start of interstitial callbacks *******************************/

  @Override
  public void onLoaded(final InterstitialAd interstitialAd) {
    retiredItems.remove(interstitialAd);
    pendingItems.add(interstitialAd);
  }

  @Override
  public void onLoadFailed(final InterstitialAd interstitialAd, final InterstitialAd.InterstitialErrorStatus errorStatus) {
    // The contains check keeps activeItems free of duplicates when the same ad fails more than
    // once.
    if (!activeItems.contains(interstitialAd)) activeItems.add(interstitialAd);
    retiredItems.remove(interstitialAd);
    LogUtils.error(errorStatus.getDescription());
  }

  @Override
  public void onShown(final InterstitialAd interstitialAd) {

  }

  @Override
  public void onShowFailed(final InterstitialAd interstitialAd, final InterstitialAd.InterstitialErrorStatus errorStatus) {
    // move back to active queue
    if (!activeItems.contains(interstitialAd)) activeItems.add(interstitialAd);
    pendingItems.remove(interstitialAd);
  }

  @Override
  public void onClicked(final InterstitialAd interstitialAd) {
  }

  @Override
  public void onClosed(final InterstitialAd interstitialAd) {
    pendingItems.remove(interstitialAd);
    if (!activeItems.contains(interstitialAd)) activeItems.add(interstitialAd);
    // Runs pendingAction, if it is set, only after the ad has moved back to activeItems.
    if (pendingAction != null) pendingAction.run();
  }

  @Override
  public void onAdLeftApplication(final InterstitialAd interstitialAd) {
  }

  @Override
  public void onExpired(final InterstitialAd interstitialAd) {
  }

  /************************** end of interstitial callbacks *******************************/
}
