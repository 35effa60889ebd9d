/*
 * Emits the logged-in user's next spin time in seconds as an int. It first waits for
 * RefreshSpinStatusTask, then reads rofmrNextSpinAddTime from the user object. An absent field
 * yields now plus WheelManager.getTimeNextSpin(), and a Double is truncated. A logged-out user
 * gets 0. It always completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class GetSpinNextTime implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    public GetSpinNextTime(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object _subscriber) {
        Subscriber<? super Integer> subscriber = (Subscriber<? super Integer>) _subscriber;

        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {

            {
                // Blocks until the refresh task's first item, so the field read below reflects
                // that refresh on the same user object.
                BlockingObservable awaiter = BlockingObservable.from(Observable.create(new RefreshSpinStatusTask(repository)));
                awaiter.first();
            }

            Object spinTime = currentUser.get("rofmrNextSpinAddTime");

            // time field not exist
            if (spinTime == null) {
                // For example, at 1,000 seconds with a getTimeNextSpin of 60, this emits 1,060.
                // The sum is cast to a 32-bit int.
                subscriber.onNext((int) (System.currentTimeMillis() / 1000L + WheelManager.getTimeNextSpin()));
            } else if (spinTime instanceof Integer) {
                subscriber.onNext((Integer) spinTime);
            } else if (spinTime instanceof Double) {
                // intValue drops the fraction, so 123.9 becomes 123. A value of any other type,
                // such as Long, emits nothing before completion.
                subscriber.onNext(((Double) spinTime).intValue());
            }
        } else {
            subscriber.onNext(0);
        }

        subscriber.onCompleted();
    }

}
