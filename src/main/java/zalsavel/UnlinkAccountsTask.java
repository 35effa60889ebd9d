/*
 * RxJava OnSubscribe whose work runs when subscribed. It checks for a signed-in user and unlinks
 * Facebook by waiting on its background task, then unlinks Twitter. Each provider's cached
 * preferences are cleared only after its own unlink succeeds. Any failure ends the stream with
 * onError instead of a value.
 */
package zalsavel;

import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import bolts.Task;
import rx.Observable;
import rx.Subscriber;

/**
 * Unlinks the Facebook and Twitter logins from the signed-in user and forgets their cached
 * profiles. Emits TRUE when every linked provider was removed.
 */
public final class UnlinkAccountsTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public UnlinkAccountsTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            subscriber.onError(new IllegalStateException("Not logged in to Parse."));
            return;
        }
        try {
            if (ParseFacebookUtils.isLinked(currentUser)) {
                Task<Void> unlink = ParseFacebookUtils.unlinkInBackground(currentUser);
                // Blocks the subscribing thread until the unlink finishes.
                unlink.waitForCompletion();
                // A failed Facebook unlink stops here, so Twitter is not touched and the Facebook
                // preferences stay.
                if (unlink.isFaulted()) {
                    subscriber.onError(unlink.getError());
                    return;
                }
                Prefs.putString("facebook-username", (String) null);
                Prefs.putString("facebook-avatar", (String) null);
                Prefs.putLong("last-request-facebook", 0L);
            }
            if (ParseTwitterUtils.isLinked(currentUser)) {
                // If this throws, a Facebook unlink already done is not undone.
                ParseTwitterUtils.unlink(currentUser);
                Prefs.putString("twitter-avatar", (String) null);
                Prefs.putLong("last-request-twitter", 0L);
            }
            // TRUE is emitted even when neither provider was linked; FALSE is never emitted.
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
