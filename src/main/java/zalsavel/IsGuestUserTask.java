/*
 * Observable source that checks the current Parse user when subscribed, emits one Boolean and
 * completes; it never calls onError.
 */
package zalsavel;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits TRUE when nobody is signed in or the current Parse user is an anonymous one.
 */
public final class IsGuestUserTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public IsGuestUserTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        ParseUser currentUser = ParseUser.getCurrentUser();
        // ParseAnonymousUtils.isLinked is true for an anonymous user, so only a signed-in user
        // with a real account gives FALSE.
        subscriber.onNext(Boolean.valueOf(currentUser == null || ParseAnonymousUtils.isLinked(currentUser)));
        subscriber.onCompleted();
    }
}
