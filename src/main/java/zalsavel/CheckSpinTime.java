package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;

import java.util.Date;

/**
 * Task checking whether the next spin time has passed
 */
public final class CheckSpinTime implements Observable.ActionCallback {

    private final AccountRepositoryImpl repository;

    public CheckSpinTime(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void execute(Object _subscriber) {
        Subscriber<? super Boolean> subscriber = (Subscriber<? super Boolean>) _subscriber;

        Awaiter dailySpinAwaiter = Awaiter.of(Observable.create(new CheckDailySpinTask(repository)));
        dailySpinAwaiter.awaitSingle(
                dailySpinAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));

        ParseUser parseUser = ParseUser.getCurrentUser();
        if (parseUser != null) {
            long nextSpinTime = parseUser.getLong("rofmrNextSpinAddTime");
            long now = new Date().getTime() / 1000L;

            AccountRepositoryImpl.LOG.info("spin next time: " + nextSpinTime);
            AccountRepositoryImpl.LOG.info("spin current time: " + now);

            if (now > nextSpinTime) try {
                /* Out of sync here */
                AccountRepositoryImpl.LOG.info("User spin is out of sync. Reminding server to update...");
                Awaiter reminderAwaiter = Awaiter.of(Observable.create(SpinReminder.getInstance()));
                reminderAwaiter.awaitSingle(
                        reminderAwaiter.observable.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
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
