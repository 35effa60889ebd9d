/*
 * When subscribed, submits a debit rock transaction with the video sub-type through
 * AccountRepositoryImpl.createRockTransaction, passing the subscriber along for the result.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public final class VideoDebitRequest implements Observable.OnSubscribe {

    private final AccountRepositoryImpl repository;
    private final NetworkProvider network;

    public VideoDebitRequest(AccountRepositoryImpl repository, NetworkProvider network) {
        this.repository = repository;
        this.network = network;
    }

    @Override
    public final void call(final Object o) {
        AccountRepositoryImpl accountRepositoryImpl = repository;
        NetworkProvider networkProvider = network;
        Subscriber subscriber = (Subscriber) o;
        Map bundle = new HashMap();
        bundle.put("type", TransactionType.DEBIT.value);
        Map bundle2 = new HashMap();
        bundle2.put("subType", "video");
        // The extra map carries the network provider's value, so a null network throws
        // NullPointerException before the transaction is submitted.
        bundle2.put("network", networkProvider.value);
        bundle.put("extra", bundle2);
        accountRepositoryImpl.createRockTransaction(bundle, subscriber);
    }
}
