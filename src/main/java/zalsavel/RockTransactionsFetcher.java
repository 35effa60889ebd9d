/*
 * Fetches the user's rock transactions through the "getRockTransactions" cloud function and emits
 * the list after the repository attaches inviter names. It runs synchronously on the subscribing
 * thread.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public final class RockTransactionsFetcher implements Observable.OnSubscribe<List> {
    private final AccountRepositoryImpl repository;

    public RockTransactionsFetcher(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber subscriber) {
        try {
            // The parameter map stays empty, so no type or subtype filter is sent, unlike the
            // invite-friend fetch.
            Map<String, Object> params = new HashMap<>();
            subscriber.onNext(repository.attachInviterNames(
                    (List) ParseService.callFunction("getRockTransactions", params)));
            subscriber.onCompleted();
        } catch (ParseException e) {
            // A ParseException from the block is passed to onError with nothing emitted first.
            subscriber.onError(e);
        }
    }
}
