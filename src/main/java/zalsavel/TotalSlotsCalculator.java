package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Calculates the total number of slots that user have as of now
 */
public final class TotalSlotsCalculator implements Observable.OnSubscribe<Integer> {
    private final AccountRepositoryImpl repository;

    public TotalSlotsCalculator(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        int totalSlots;
        ParseUser parseUser = ParseUser.getCurrentUser();

        if (parseUser == null) {
            // Not logged in: use the locally stored points
            totalSlots = App.getInstance().component.getPreferences()
                    .getInt("tap-joy-point", 0);
        } else {
            // Spin status is refreshed first, so androidDownloadedSlots is read only after that
            // refresh completes.
            BlockingObservable spinAwaiter = BlockingObservable.from(Observable.create(new RefreshSpinStatusTask(repository)));
            spinAwaiter.first();

            totalSlots = parseUser.getInt("androidDownloadedSlots");
            parseUser.getInt("androidRewaredCredits");
        }

        // Each user gets to start with 3 slots
        totalSlots += 3;

        // Example: 2 stored slots emits 5. A logged-out user with no stored points gets 3.
        subscriber.onNext(totalSlots);
        subscriber.onCompleted();
    }
}
