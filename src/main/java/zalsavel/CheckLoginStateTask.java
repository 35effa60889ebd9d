/*
 * Stateless singleton OnSubscribe that hands each subscriber to
 * AccountRepositoryImpl.checkUserUpdated, which decides what is emitted; CheckDailySpinTask reads
 * its first value as a Boolean.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

public final class CheckLoginStateTask implements Observable.OnSubscribe {
  private final static CheckLoginStateTask INSTANCE;

  private CheckLoginStateTask() { }
  public static CheckLoginStateTask getInstance() {
    return INSTANCE;
  }

  @Override
  public final void call(final Object subscriber) {
    AccountRepositoryImpl.checkUserUpdated((Subscriber) subscriber);
  }

  static {
    INSTANCE = new CheckLoginStateTask();
  }
}
