package zalsavel;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Sets a new password on the signed-in user and saves it.
 */
public final class ChangePasswordTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;
    private final String newPassword;

    public ChangePasswordTask(AccountRepositoryImpl repository, String newPassword) {
        this.repository = repository;
        this.newPassword = newPassword;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onError(new IllegalStateException("Not logged in to Parse."));
            return;
        }
        if (newPassword == null || newPassword.isEmpty()) {
            subscriber.onError(new ParseException(ParseException.PASSWORD_MISSING, "Password is required"));
            return;
        }
        try {
            currentUser.setPassword(newPassword);
            currentUser.save();
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }
}
