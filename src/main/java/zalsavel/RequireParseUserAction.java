/*
 * Refreshes the Firebase login through the repository only when a Parse user is logged in. The
 * subscriber is handed to that call, which decides what is emitted.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;

public final class RequireParseUserAction implements Observable.OnSubscribe<Boolean> {

    private final AccountRepositoryImpl repository;

    public RequireParseUserAction(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber subscriber) {
        if (ParseUser.getCurrentUser() == null) {
            // Without a Parse user, the IllegalStateException is delivered and the repository is
            // never called.
            subscriber.onError(new IllegalStateException("Not logged in to Parse."));
        } else {
            repository.refreshFirebaseLogin(subscriber);
        }
    }
}
