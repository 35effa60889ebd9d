/*
 * Stateless singleton OnSubscribe that passes each subscriber to
 * AccountRepositoryImpl.clearSession, so subscribing runs the session clearing there and that
 * method decides what is emitted.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

public final class ClearSessionTask implements Observable.OnSubscribe {
  private final static ClearSessionTask INSTANCE;

  private ClearSessionTask() { }
  public static ClearSessionTask getInstance() {
    return INSTANCE;
  }

  @Override
  public final void call(final Object subscriber) {
    AccountRepositoryImpl.clearSession((Subscriber) subscriber);
  }

  static {
    INSTANCE = new ClearSessionTask();
  }
}
