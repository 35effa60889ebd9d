/*
 * An Rx OnSubscribe that, when subscribed, calls the server function that sends the verification
 * mail for the current user and then emits true. When no user or email is known, it emits false
 * without calling the server. A ParseException is logged and passed to onError, and no value is
 * emitted. The work runs on the thread that subscribes.
 */
package zalsavel;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the server to send the verification mail for the signed-in user's email address now,
 * without the three-minute wait of resendVerificationEmail, and records when it was sent.
 */
public final class SendVerificationEmailTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public SendVerificationEmailTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        // The raw OnSubscribe type hands the subscriber over as Object, so it is cast back here.
        Subscriber subscriber = (Subscriber) o;
        ParseUser currentUser = ParseUser.getCurrentUser();
        // A missing user or email is reported as a normal false result and not as an error, so
        // subscribers need no error handling for the signed-out case.
        if (currentUser == null || currentUser.getEmail() == null) {
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            return;
        }
        try {
            AppUtils.trackEvent("Parse", "Cloud Code", "resendVerificationEmail", 1);
            ParseService.callFunction("resendVerificationEmail", new HashMap<String, Object>());
            // The timestamp is stored only after the call returns without throwing, so a failed
            // send is never recorded under this key as a recent one.
            Prefs.putLong("last-send-verify-email", System.currentTimeMillis());
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
        } catch (ParseException e) {
            AccountRepositoryImpl.LOG.error(e, "sendVerificationEmail failed");
            subscriber.onError(e);
        }
    }
}
