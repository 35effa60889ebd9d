/*
 * Singleton RxJava OnSubscribe. When an Observable created from it is subscribed, it hands the
 * subscriber to the static AccountRepositoryImpl.resendVerificationEmail, which then drives what
 * the subscriber receives.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

public final class AccountRefreshCallback implements Observable.OnSubscribe {

    private static final AccountRefreshCallback INSTANCE = new AccountRefreshCallback();

    private AccountRefreshCallback() {
    }

    public static AccountRefreshCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(final Object o) {
        // The raw OnSubscribe type delivers the subscriber as Object, so it is cast back here.
        final Subscriber subscriber = (Subscriber) o;
        AccountRepositoryImpl.resendVerificationEmail(subscriber);
    }
}
