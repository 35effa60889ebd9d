/*
 * Observable source that blocks on RockTransactionsFetcher for the first list of transactions and
 * emits its size, or passes on the failure.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Emits how many rock transactions the signed-in user has.
 */
public final class GetTransactionCountTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public GetTransactionCountTask(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        try {
            // The subscribing thread waits here until the fetcher emits; a null list is emitted as
            // zero.
            List transactions = BlockingObservable.from(Observable.create(new RockTransactionsFetcher(repository))).first();
            subscriber.onNext(Integer.valueOf(transactions == null ? 0 : transactions.size()));
            subscriber.onCompleted();
        } catch (Exception e) {
            // Passing on the cause when there is one lets the subscriber see the failure
            // unwrapped.
            subscriber.onError(e.getCause() != null ? e.getCause() : e);
        }
    }
}
