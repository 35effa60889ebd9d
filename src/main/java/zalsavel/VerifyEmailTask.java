package zalsavel;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Fetches the signed-in user and emits whether its email address has been verified meanwhile.
 */
public final class VerifyEmailTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public VerifyEmailTask(AccountRepositoryImpl repository) {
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
            subscriber.onNext(Boolean.valueOf(currentUser.getBoolean("emailVerified")));
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }
}
