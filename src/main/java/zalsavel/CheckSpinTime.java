/*
 * Waits for CheckDailySpinTask, then compares the logged-in Parse user's next-spin time with the
 * current time in seconds. When that time has passed, it waits for SpinReminder to ask the server
 * for an update, logging rather than propagating a failure. It emits TRUE and completes for a
 * logged-in user, and emits an error otherwise.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

import java.util.Date;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Task checking whether the next spin time has passed
 */
public final class CheckSpinTime implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    public CheckSpinTime(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object _subscriber) {
        Subscriber<? super Boolean> subscriber = (Subscriber<? super Boolean>) _subscriber;

        // This wait comes before the login check, so it also runs when nobody is logged in. An
        // error or empty result from the task is thrown out of call by first().
        BlockingObservable dailySpinAwaiter = BlockingObservable.from(Observable.create(new CheckDailySpinTask(repository)));
        dailySpinAwaiter.first();

        ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser != null) {
            long nextSpinTime = parseUser.getLong("rofmrNextSpinAddTime");
            // Milliseconds become whole seconds to match the stored field. For example, 90,500 ms
            // becomes 90.
            long now = new Date().getTime() / 1000L;

            AccountRepositoryImpl.LOG.info("spin next time: " + nextSpinTime);
            AccountRepositoryImpl.LOG.info("spin current time: " + now);

            // The test is strict, so a current time equal to the stored one counts as in sync and
            // no reminder is sent.
            if (now > nextSpinTime) try {
                /* Out of sync here */
                AccountRepositoryImpl.LOG.info("User spin is out of sync. Reminding server to update...");
                BlockingObservable reminderAwaiter = BlockingObservable.from(Observable.create(SpinReminder.getInstance()));
                reminderAwaiter.first();
            } catch (Exception e) {
                AccountRepositoryImpl.LOG.error("User spin was not updated: " + e.getMessage());
            }

            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
        } else {
            subscriber.onError(new Exception("Not login yet!"));
        }

    }

}
