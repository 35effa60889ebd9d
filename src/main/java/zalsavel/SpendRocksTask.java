/*
 * Builds the parameter map for one CREDIT transaction and hands it to
 * AccountRepositoryImpl.createRockTransaction. The repository's callbacks are relayed to the
 * observable's subscriber, with each result pair reduced to the balance. Every subscription sends
 * a new request, and nothing is kept between calls.
 */
package zalsavel;

import android.util.Pair;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Spends rocks as a CREDIT rock transaction carrying the amount and emits the rock balance after
 * it. The server refuses when the balance is too small.
 */
public final class SpendRocksTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;
    private final int amount;

    public SpendRocksTask(AccountRepositoryImpl repository, int amount) {
        this.repository = repository;
        this.amount = amount;
    }

    @Override
    public final void call(Object o) {
        // The raw OnSubscribe passes an untyped Object, which is cast to Subscriber; onNext then
        // receives Integer balances.
        final Subscriber subscriber = (Subscriber) o;
        Map<String, Object> params = new HashMap<>();
        params.put("type", TransactionType.CREDIT.value);
        params.put("amount", Integer.valueOf(amount));
        // The amount is sent twice: once at the top level and once inside the nested extra map
        // tagged "spend". Both copies always hold the same value.
        Map<String, Object> extra = new HashMap<>();
        extra.put("subType", "spend");
        extra.put("amount", Integer.valueOf(amount));
        params.put("extra", extra);
        // createRockTransaction reports (delta, balance); only the balance is passed on
        repository.createRockTransaction(params, new Subscriber<Pair<Integer, Integer>>() {
            @Override
            public void onNext(Pair<Integer, Integer> result) {
                subscriber.onNext(result.second);
            }

            @Override
            public void onError(Throwable e) {
                // Errors pass through unchanged, including the server refusing the transaction
                // because the balance is too small.
                subscriber.onError(e);
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }
        });
    }
}
