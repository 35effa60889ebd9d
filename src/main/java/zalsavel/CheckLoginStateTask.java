package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Stateless singleton that passes each subscriber to AccountRepositoryImpl.checkUserUpdated.
 * CheckDailySpinTask reads its single Boolean.
 */
final class CheckLoginStateTask implements Observable.ActionCallback {
  private final static CheckLoginStateTask INSTANCE;

  private CheckLoginStateTask() { }
  public static CheckLoginStateTask getInstance() {
    return INSTANCE;
  }

  @Override
  public final void execute(final Object subscriber) {
    AccountRepositoryImpl.checkUserUpdated((Subscriber) subscriber);
  }

  static {
    INSTANCE = new CheckLoginStateTask();
  }
}
