package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Throttled wrapper around CheckDailySpinTask. Emits FALSE whenever the check is skipped.
 */
final class RefreshSpinStatusTask implements Observable.ActionCallback {
  private final AccountRepositoryImpl accountRepository;

  RefreshSpinStatusTask(AccountRepositoryImpl accountRepository) {
    this.accountRepository = accountRepository;
  }

  @Override
  public final void execute(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    boolean refreshed = false;
    // Re-check at most once every ten minutes.
    if (System.currentTimeMillis() - this.accountRepository.lastSpinCheckTime > 600000L) {
      // The time is stamped before the check runs, so a failing check still waits the full ten
      // minutes before it is retried.
      this.accountRepository.lastSpinCheckTime = System.currentTimeMillis();
      BlockingObservable spinCheck = BlockingObservable.from(Observable.create(new CheckDailySpinTask(this.accountRepository)));
      refreshed = (Boolean) spinCheck.blockForSingle(
          spinCheck.observable.lift(new OperatorTake(1)).lift(OperatorSingle.Holder.INSTANCE));
    }
    subscriber.onNext(Boolean.valueOf(refreshed));
    subscriber.onCompleted();
  }
}
