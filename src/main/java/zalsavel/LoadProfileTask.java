package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Stateless singleton that hands each subscriber to AccountRepositoryImpl.loadProfilePicture.
 */
public final class LoadProfileTask implements Observable.ActionCallback {
  private final static LoadProfileTask INSTANCE;

  private LoadProfileTask() { }
  public static LoadProfileTask getInstance() {
    return INSTANCE;
  }

  @Override
  public final void execute(final Object subscriber) {
    AccountRepositoryImpl.loadProfilePicture((Subscriber) subscriber);
  }

  static {
    INSTANCE = new LoadProfileTask();
  }
}
