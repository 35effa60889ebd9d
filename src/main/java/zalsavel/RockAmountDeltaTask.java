/*
 * Reports how many rocks the current user gained across a daily-spin check. It reads rockAmount,
 * runs CheckDailySpinTask blocking, reads rockAmount again and emits the difference as an Integer,
 * or emits an error if no one is signed in.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class RockAmountDeltaTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;

  public RockAmountDeltaTask(AccountRepositoryImpl accountRepository) {
    this.accountRepository = accountRepository;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    ParseUser currentUser = ParseUser.getCurrentUser();
    if (currentUser == null) {
      subscriber.onError(new IllegalStateException("Not logged in to Parse."));
      return;
    }
    int previousAmount = currentUser.getInt("rockAmount");
    BlockingObservable spinCheck = BlockingObservable.from(Observable.create(new CheckDailySpinTask(this.accountRepository)));
    // The Boolean result is ignored; only the refresh of the user matters here.
    spinCheck.first();
    // For example, 40 before and 55 after emits 15; when the check does no fetch, both reads match
    // and 0 is emitted.
    subscriber.onNext(Integer.valueOf(currentUser.getInt("rockAmount") - previousAmount));
    subscriber.onCompleted();
  }
}
