package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

/**
 * Calculates the total number of slots that user have as of now
 */
public final class TotalSlotsCalculator implements Observable.ActionCallback<Integer> {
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
    public void run(Subscriber<Integer> subscriber) {
        int totalSlots;
        ParseUser parseUser = ParseUser.getCurrentUser();

        if (parseUser == null) {
            // Not logged in: use the locally stored points
            totalSlots = AppContextHolder.instance.settings.getPrefs()
                    .getInt("tap-joy-point", 0);
        } else {
            // Spin status is refreshed first, so androidDownloadedSlots is read only after that
            // refresh completes.
            Awaiter spinAwaiter = Awaiter.wrap(Observable.create(new RefreshSpinStatusTask(repository)));
            spinAwaiter.await(spinAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

            totalSlots = parseUser.getInt("androidDownloadedSlots");
            parseUser.getInt("androidRewaredCredits");
        }

        // Each user gets to start with 3 slots
        totalSlots += 3;

        // Example: 2 stored slots emits 5. A logged-out user with no stored points gets 3.
        subscriber.onNext(totalSlots);
        subscriber.onComplete();
    }
}
