/*
 * Observable.OnSubscribe for the signed-in Parse user. call() fetches the cached current user
 * again and emits exactly one Boolean followed by completion, or else an error. Subclasses change
 * only the emitted value, through answer(), which runs after the fetch has finished.
 */
package zalsavel;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Fetches the signed-in user again so rocks, premium state and devices are current. Emits FALSE
 * when nobody is signed in.
 */
public class RefreshUserTask implements Observable.OnSubscribe {
    protected final AccountRepositoryImpl repository;

    public RefreshUserTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            return;
        }
        try {
            // fetch() blocks on the network, so the observable has to be subscribed on a
            // background scheduler. A ParseException ends in onError with no value emitted.
            currentUser.fetch();
            subscriber.onNext(Boolean.valueOf(answer(currentUser)));
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }

    /**
     * What is emitted once the user is fetched: TRUE here; the tasks that refresh the user to read
     * something of it answer that instead.
     */
    protected boolean answer(ParseUser user) {
        return true;
    }
}
