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
public final class RefreshUserTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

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
            currentUser.fetch();
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }
}
