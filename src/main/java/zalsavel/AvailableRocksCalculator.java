package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

/**
 * Calculates how many more manga can be "bought" into downloads for the user
 */
public final class AvailableRocksCalculator implements Observable.ActionCallback<Integer> {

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
    public void run(Subscriber<Integer> subscriber) {
        // Total slots and unpurchased manga are fetched one after the other, each blocking until
        // its single value arrives.
        Awaiter totalAwaiter = Awaiter.wrap(Observable.create(new TotalSlotsCalculator(repository)));
        int totalSlots = (Integer) totalAwaiter.await(
                totalAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
        Awaiter unpurchasedAwaiter = Awaiter.wrap(Observable.create(new UnclaimedSlotCounter(repository)));
        int unpurchased = (Integer) unpurchasedAwaiter.await(
                unpurchasedAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        // Example: 5 total slots with 3 unpurchased manga gives 2. The result goes negative when
        // unpurchased exceeds total.
        subscriber.onNext(totalSlots - unpurchased);
        subscriber.onComplete();
    }
}
