/*
 * Emits the current user's rockAmount when subscribed. Before doing so it blocks until
 * RefreshSpinStatusTask emits its first item. Without a logged-in Parse user it fails at once with
 * a Not logged in yet error.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class RockBalanceFetcher implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    public RockBalanceFetcher(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(final Object o) {
        final Subscriber subscriber = (Subscriber) o;
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            subscriber.onError(new Exception("Not logged in yet"));
            return;
        }
        // Block until the refresh task has emitted its first item
        BlockingObservable awaiter = BlockingObservable.from(Observable.create(new RefreshSpinStatusTask(repository)));
        awaiter.first();
        // The amount is read from the ParseUser reference captured before the refresh ran.
        subscriber.onNext(user.getInt("rockAmount"));
        subscriber.onCompleted();
    }
}
