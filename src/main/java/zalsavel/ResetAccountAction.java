/*
 * Adapts AccountRepositoryImpl.fetchPremiumStatus to Observable.OnSubscribe, handing the
 * subscriber straight to that static method through a shared, stateless singleton.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

public final class ResetAccountAction implements Observable.OnSubscribe {
    /**
     * The class keeps no fields, so one instance can serve any number of subscriptions.
     */
    private static final ResetAccountAction INSTANCE = new ResetAccountAction();

    private ResetAccountAction() {

    }

    public static ResetAccountAction getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        AccountRepositoryImpl.fetchPremiumStatus((Subscriber) o);
    }
}
