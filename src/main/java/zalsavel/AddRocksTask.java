/*
 * Builds the request for one rock transaction and passes it, with the subscriber, to
 * AccountRepositoryImpl.createRockTransaction, which delivers the result. The amount goes in
 * twice: at the top level, and inside extra beside the addRocks subtype.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the server to add rocks to the account as a DEBIT rock transaction carrying the amount.
 * The server decides whether it grants it; the subscriber gets (rocks added, rocks after).
 */
public final class AddRocksTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;
    private final int amount;

    public AddRocksTask(AccountRepositoryImpl repository, int amount) {
        this.repository = repository;
        this.amount = amount;
    }

    @Override
    public final void call(Object o) {
        // The raw OnSubscribe hands the subscriber in as an Object, so it is cast back here.
        Subscriber subscriber = (Subscriber) o;
        Map<String, Object> params = new HashMap<>();
        params.put("type", TransactionType.DEBIT.value);
        params.put("amount", Integer.valueOf(amount));
        Map<String, Object> extra = new HashMap<>();
        extra.put("subType", "addRocks");
        extra.put("amount", Integer.valueOf(amount));
        params.put("extra", extra);
        repository.createRockTransaction(params, subscriber);
    }
}
