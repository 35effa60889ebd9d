/*
 * Emits the current Parse user's referral code. It reads the "referredCode" field first and, when
 * that is null or empty, blocks on SyncAccountAction to fetch the code through the repository. It
 * fails with an error when no user is logged in.
 */
package zalsavel;

import android.text.TextUtils;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseUser;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class ReferralCodeFetcher implements Observable.OnSubscribe<String> {
    private final AccountRepositoryImpl repository;

    public ReferralCodeFetcher(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber<? super String> subscriber) {
        ParseUser parseUser = ParseUser.getCurrentUser();

        if (parseUser == null) {
            subscriber.onError(new Exception("Not logged in yet"));
            // Returning right after onError keeps any value or completion from following the
            // error.
            return;
        }

        String code = parseUser.getString("referredCode");

        if (TextUtils.isEmpty(code)) {
            // SyncAccountAction is a shared singleton, and its first emitted string replaces the
            // empty field value in what is emitted.
            BlockingObservable codeAwaiter = BlockingObservable.from(Observable.create(SyncAccountAction.getInstance()));
            code = (String) codeAwaiter.first();
        }

        subscriber.onNext(code);
        subscriber.onCompleted();
    }
}
