/*
 * RxJava OnSubscribe that unlinks Facebook from the current user when subscribed. It waits on the
 * background unlink and clears the cached Facebook preferences only after that succeeds.
 */
package zalsavel;

import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import bolts.Task;
import rx.Observable;
import rx.Subscriber;

/**
 * Unlinks the Facebook login from the signed-in user and forgets the cached Facebook profile.
 * Emits FALSE when Facebook was not linked.
 */
public final class UnlinkFacebookTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public UnlinkFacebookTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        ParseUser currentUser = ParseUser.getCurrentUser();
        // A missing signed-in user also yields FALSE, not an error.
        if (currentUser == null || !ParseFacebookUtils.isLinked(currentUser)) {
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            return;
        }
        try {
            Task<Void> unlink = ParseFacebookUtils.unlinkInBackground(currentUser);
            // Blocks the subscribing thread until the unlink completes.
            unlink.waitForCompletion();
            if (unlink.isFaulted()) {
                // On failure the cached profile is kept and no value is emitted.
                subscriber.onError(unlink.getError());
                return;
            }
        } catch (InterruptedException e) {
            subscriber.onError(e);
            return;
        }
        Prefs.putString("facebook-username", (String) null);
        Prefs.putString("facebook-avatar", (String) null);
        Prefs.putLong("last-request-facebook", 0L);
        subscriber.onNext(Boolean.TRUE);
        subscriber.onCompleted();
    }
}
