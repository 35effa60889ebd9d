package zalsavel;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits whether the signed-in user may still claim the sign-up reward: the account is verified,
 * its profile is filled in and the server has not given the reward yet.
 */
public final class HasRewardPendingTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public HasRewardPendingTask(AccountRepositoryImpl repository) {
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
        } catch (ParseException e) {
            subscriber.onError(e);
            return;
        }
        boolean pending = !currentUser.getBoolean("receivedSignupReward")
                && repository.isVerified() && !repository.isFirstEdit();
        subscriber.onNext(Boolean.valueOf(pending));
        subscriber.onCompleted();
    }
}
