/*
 * Limits CheckDailySpinTask to at most one run per window, using the repository's
 * lastSpinCheckTime as state shared by every instance built on that repository. It emits TRUE only
 * when the check ran and refreshed, and FALSE when the call was throttled or the check found no
 * signed-in user.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RefreshSpinStatusTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;

  RefreshSpinStatusTask(AccountRepositoryImpl accountRepository) {
    this.accountRepository = accountRepository;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    boolean refreshed = false;
    // Re-check at most once every ten minutes.
    if (System.currentTimeMillis() - this.accountRepository.lastSpinCheckTime > 600000L) {
      // The time is stamped before the blocking check, so even a slow or failing check holds off
      // retries; a check at t=0 lets the next run only at t=600001 or later.
      this.accountRepository.lastSpinCheckTime = System.currentTimeMillis();
      BlockingObservable spinCheck = BlockingObservable.from(Observable.create(new CheckDailySpinTask(this.accountRepository)));
      refreshed = (Boolean) spinCheck.first();
    }
    subscriber.onNext(Boolean.valueOf(refreshed));
    subscriber.onCompleted();
  }
}
