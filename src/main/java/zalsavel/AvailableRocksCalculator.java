package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Calculates how many more manga can be "bought" into downloads for the user
 */
public final class AvailableRocksCalculator implements Observable.OnSubscribe<Integer> {

    private final AccountRepositoryImpl repository;

    public AvailableRocksCalculator(final AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        // Total slots and unpurchased manga are fetched one after the other, each blocking until
        // its single value arrives.
        BlockingObservable totalAwaiter = BlockingObservable.from(Observable.create(new TotalSlotsCalculator(repository)));
        int totalSlots = (Integer) totalAwaiter.first();
        BlockingObservable unpurchasedAwaiter = BlockingObservable.from(Observable.create(new UnclaimedSlotCounter(repository)));
        int unpurchased = (Integer) unpurchasedAwaiter.first();

        // Example: 5 total slots with 3 unpurchased manga gives 2. The result goes negative when
        // unpurchased exceeds total.
        subscriber.onNext(totalSlots - unpurchased);
        subscriber.onCompleted();
    }
}
