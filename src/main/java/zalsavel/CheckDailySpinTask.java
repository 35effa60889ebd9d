/*
 * Emits one Boolean that says whether the spin count was refreshed for a signed-in user. It needs
 * both a current Parse user and a true first value from CheckLoginStateTask, which runs blocking
 * on the calling thread. It then fetches the user from the server, stores the new spin count in
 * preferences and may update the spin tracker. FALSE means no refresh was attempted, while a fetch
 * failure goes to onError instead.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class CheckDailySpinTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;

  public CheckDailySpinTask(AccountRepositoryImpl accountRepository) {
    this.accountRepository = accountRepository;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    if (ParseUser.getCurrentUser() != null) {
      // Blocks until the single result (take(1).single()) is emitted.
      BlockingObservable userCheck = BlockingObservable.from(Observable.create(CheckLoginStateTask.getInstance()));
      if ((Boolean) userCheck.first()) {
        try {
          int previousSpins = App.getInstance().component.getPreferences().getInt("user-no-of-spin", 0);
          ParseUser currentUser = ParseUser.getCurrentUser();
          // fetch is a blocking network call, so this task must be subscribed off the main thread;
          // it refreshes currentUser so the getInt below reads the server value.
          currentUser.fetch();
          int currentSpins = currentUser.getInt("rofmrNoOfSpin");
          AccountRepositoryImpl.LOG.debug("prevSpin: " + previousSpins);
          AccountRepositoryImpl.LOG.debug("curSpin: " + currentSpins);
          if (AppPreferences.isSpinsFullNotify()) {
            SpinTracker.update();
          }
          // Writes the same key that the next run reads as previousSpins.
          Prefs.putInt("user-no-of-spin", currentSpins);
          subscriber.onNext(Boolean.TRUE);
          subscriber.onCompleted();
          return;
        } catch (ParseException e) {
          subscriber.onError(e);
          return;
        }
      }
    }
    subscriber.onNext(Boolean.FALSE);
    subscriber.onCompleted();
  }
}
