/*
 * Opens an offer wall for the current user. show() fetches the user id from the account
 * repository, moves the Observable onto the configured schedulers and, for a BaseActivity, binds
 * it to the activity lifecycle, then starts the SDK's OffersActivity with request code 9200;
 * onActivityResult watches for that same code to report the wall closing. Every callback goes
 * through runOnUi from OfferProvider, so listeners run on the main thread: a successful launch
 * reports onOfferOpened and a failed id lookup reports onOfferFailed.
 */
package zalsavel;

import android.app.Activity;
import android.content.Intent;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.Observable;

public class AdscendOfferProvider extends OfferProvider {
  private final static TagLogger log = TagLogger.builder().tag("AdscendMediaOfferProvider").build();

  @Override
  protected NetworkProvider getType() {
    return NetworkProvider.ADSCEND;
  }

  @Override
  public void show() {
    // Returns early when no activity was attached, when it has been collected, or when it is
    // finishing, because the intent needs a live activity.
    if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) return;

    final Activity activity = activityRef.get();
    Observable<String> obs = RepositoryManager.getInstance().getAccountRepository().getUserId();
    obs = (Observable<String>) SchedulerTransformers.<String>applySchedulers().call(obs);
    if (activity instanceof BaseActivity) {
      // Only BaseActivity offers bindToLifecycle; any other activity subscribes without it.
      obs = (Observable<String>) ((BaseActivity) activity).<String>bindToLifecycle().call(obs);
    }
    obs.subscribe(userId -> {
      // The activity may have begun finishing while the user id was being fetched.
      if (activity.isFinishing()) return;
      Intent intent = OffersActivity.ˏ(activity, activity.getString(R.string.config_adscend_media_key), activity.getString(R.string.config_adscend_media_secret), userId);
      // 9200 must match the check in onActivityResult, or onOfferClosed is never sent.
      activity.startActivityForResult(intent, 9200);
      if (callback != null) {
        runOnUi(() -> callback.onOfferOpened());
      }
    }, e -> {
      log.error(e, "Could not get user id");
      if (callback != null) {
        runOnUi(() -> callback.onOfferFailed(AdscendOfferProvider.this));
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 9200) {
      if (callback != null) {
        runOnUi(() -> callback.onOfferClosed(AdscendOfferProvider.this));
      }
    }
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
