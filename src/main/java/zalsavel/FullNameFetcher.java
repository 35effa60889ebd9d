/*
 * When subscribed, looks up a public user by referred code through
 * AccountRepositoryImpl.findPublicUser, then emits that user's fullName as a string and completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;

import java.util.HashMap;
import rx.Observable;
import rx.Subscriber;

public final class FullNameFetcher implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;

    private final String referredCode;

    public FullNameFetcher(AccountRepositoryImpl repository, String referredCode) {
        this.repository = repository;
        this.referredCode = referredCode;
    }

    @Override
    public final void call(final Object obj) {
        final AccountRepositoryImpl accountRepositoryImpl = repository;
        String str = referredCode;
        Subscriber subscriber = (Subscriber) obj;
        HashMap hashMap = new HashMap();
        hashMap.put("referredCode", str);
        try {
            // The lookup runs synchronously on the subscribing thread. Only ParseException is
            // routed to onError; any other exception thrown here propagates out of call.
            subscriber.onNext(AccountRepositoryImpl.findPublicUser(hashMap).get("fullName").toString());
            subscriber.onCompleted();
        } catch (ParseException e) {
            subscriber.onError(e);
        }
    }
}
