/*
 * Base for offer wall providers. It holds the attached activity weakly, along with three listener
 * slots, and gives subclasses runOnUi so callbacks run on the main thread. refresh asks the
 * account repository for a rock difference, reports it as progress and, when the difference is
 * positive, credits it through the callback. getName maps the subclass's getType to its value, and
 * the lifecycle hooks are empty so subclasses override only the ones they need.
 */
package zalsavel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.lang.ref.WeakReference;
import rx.Observable;

public abstract class OfferProvider implements OfferWallProvider {
  private static final TagLogger log = TagLogger.builder().tag("OfferProvider").build();
  /**
   * Held weakly so a provider does not keep a closed activity alive; every use must check get()
   * for null.
   */
  protected WeakReference<Activity> activityRef;
  protected OfferProviderListener listener;
  protected OfferCallback callback;
  protected OfferStatusListener progressListener;

  @Override
  public void attach(Activity activity) {
    this.activityRef = new WeakReference<>(activity);
  }

  public void onDetach() {

  }

  @Override
  public void prepare() {
  }

  @Override
  public final void refresh() {
    // onStart2 is posted before the fetch begins.
    if (progressListener != null) runOnUi(() -> progressListener.onStart2());

    Observable<Integer> obs = RepositoryManager.getInstance().getAccountRepository().fetchRockDiff();
    obs = (Observable<Integer>) SchedulerTransformers.<Integer>applySchedulers().call(obs);

    obs.subscribe(point -> {
      if (progressListener != null) runOnUi(() -> progressListener.onProgress(point));
      // Only a positive difference is credited: 5 calls onCredited(5), while 0 or a negative value
      // reaches only onProgress.
      if (point > 0 && callback != null) runOnUi(() -> callback.onCredited(point));
    }, e -> {
      if (progressListener != null) runOnUi(() -> progressListener.onError(e.getMessage()));
    });
  }

  @Override
  public final void setEventListener(OfferProviderListener listener) {
    this.listener = listener;
  }

  @Override
  public final void setCallback(OfferCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void setLoadListener(OfferStatusListener listener) {
    this.progressListener = listener;
  }

  @Override
  public final String getName() {
    return getType().value;
  }

  public void onAttach(Activity activity) {

  }

  public void onCreate(BaseActivity activity) {

  }

  public void onStart(BaseActivity activity) {

  }

  public void onDestroy(BaseActivity activity) {

  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  protected final void runOnUi(Runnable runnable) {
    // With a live activity the runnable goes through runOnUiThread, which runs it at once when
    // already on the UI thread; otherwise it is posted to the main looper, so callbacks still run
    // after the activity is gone.
    if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
      activityRef.get().runOnUiThread(runnable);
    } else {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }

  protected abstract NetworkProvider getType();
}
