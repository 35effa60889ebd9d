package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;

/**
 * Stateless singleton that fetches the rock amount. The repository drives the subscriber directly.
 */
public final class RefreshRewardsAction implements Observable.OnSubscribe<Integer> {
    private static final RefreshRewardsAction INSTANCE = new RefreshRewardsAction();

    private RefreshRewardsAction() { }

    public static RefreshRewardsAction getInstance() {
        return INSTANCE;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber subscriber) {
        AccountRepositoryImpl.fetchRockAmount(subscriber);
    }
}
