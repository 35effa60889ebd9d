package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

/**
 * Stateless singleton that fetches the referral code. ReferralCodeFetcher uses it when the cached
 * code is empty.
 */
final class SyncAccountAction implements Observable.OnSubscribe<String> {
    private static final SyncAccountAction INSTANCE = new SyncAccountAction();

    private SyncAccountAction() { }

    public static SyncAccountAction getInstance() {
        return INSTANCE;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber subscriber) {
        AccountRepositoryImpl.fetchReferralCode(subscriber);
    }
}
