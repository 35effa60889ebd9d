package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

public final class SpinCountFetcher implements Observable.ActionCallback<Integer> {
    private final AccountRepositoryImpl repository;

    public SpinCountFetcher(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void run(Subscriber<Integer> subscriber) {
        ParseUser parseUser = ParseUser.getCurrentUser();

        // Logged-out users get 0 spins, and no refresh is attempted.
        if (parseUser != null) {
            Awaiter spinAwaiter = Awaiter.wrap(Observable.create(new RefreshSpinStatusTask(repository)));
            spinAwaiter.await(spinAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            Object val = parseUser.get("rofmrNoOfSpin");

            // A user with no rofmrNoOfSpin value yet gets the maximum spin count. The refresh
            // above runs before the field is read.
            if (val == null) {
                subscriber.onNext(WheelManager.getMaxSpin());
            } else {
                // The stored value must be an Integer, or this cast throws.
                subscriber.onNext((Integer) val);
            }
        } else {
            subscriber.onNext(0);
        }

        subscriber.onComplete();
    }
}
