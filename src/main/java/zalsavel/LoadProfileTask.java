/*
 * Stateless singleton OnSubscribe that forwards each subscriber to
 * AccountRepositoryImpl.loadProfilePicture, which does the loading and decides what the stream
 * emits.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

public final class LoadProfileTask implements Observable.OnSubscribe {
  private final static LoadProfileTask INSTANCE;

  private LoadProfileTask() { }
  public static LoadProfileTask getInstance() {
    return INSTANCE;
  }

  @Override
  public final void call(final Object subscriber) {
    AccountRepositoryImpl.loadProfilePicture((Subscriber) subscriber);
  }

  static {
    INSTANCE = new LoadProfileTask();
  }
}
