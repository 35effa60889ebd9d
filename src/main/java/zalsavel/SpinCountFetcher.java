/*
 * Emits how many wheel spins the user has. For a logged-in Parse user it first blocks on
 * refreshing spin status, then reads "rofmrNoOfSpin" from that user. Without a user it emits 0.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class SpinCountFetcher implements Observable.OnSubscribe<Integer> {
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
    public void call(Subscriber<? super Integer> subscriber) {
        ParseUser parseUser = ParseUser.getCurrentUser();

        if (parseUser != null) {
            BlockingObservable spinAwaiter = BlockingObservable.from(Observable.create(new RefreshSpinStatusTask(repository)));
            spinAwaiter.first();
            // The field is read only after the refresh has been awaited.
            Object val = parseUser.get("rofmrNoOfSpin");

            if (val == null) {
                // An unset field falls back to WheelManager.getMaxSpin().
                subscriber.onNext(WheelManager.getMaxSpin());
            } else {
                // The stored value is cast to Integer, so a value of any other type throws
                // ClassCastException here.
                subscriber.onNext((Integer) val);
            }
        } else {
            subscriber.onNext(0);
        }

        subscriber.onCompleted();
    }
}
