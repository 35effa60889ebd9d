package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Stateless, so one shared instance serves every subscription. Each call asks
 * resendVerificationEmail to report to that subscriber.
 */
public final class AccountRefreshCallback implements Observable.ActionCallback {

    private static final AccountRefreshCallback INSTANCE = new AccountRefreshCallback();

    private AccountRefreshCallback() {
    }

    public static AccountRefreshCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(final Object o) {
        final Subscriber subscriber = (Subscriber) o;
        AccountRepositoryImpl.resendVerificationEmail(subscriber);
    }
}
