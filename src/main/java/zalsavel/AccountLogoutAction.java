/*
 * Hands each subscriber straight to AccountRepositoryImpl.setAndroidPremium through one shared,
 * stateless instance that is created when the class loads and returned by getInstance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

public final class AccountLogoutAction implements Observable.OnSubscribe {
    private static final AccountLogoutAction INSTANCE;

    static {
        INSTANCE = new AccountLogoutAction();
    }

    private AccountLogoutAction() {
    }

    public static AccountLogoutAction getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        AccountRepositoryImpl.setAndroidPremium((Subscriber) obj);
    }
}
