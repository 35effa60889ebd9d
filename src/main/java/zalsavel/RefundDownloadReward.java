/*
 * Builds a debit rock transaction with subtype "refundDownload" and the manga id, and passes it
 * with the subscriber to the repository, which creates it and emits the result. Unlike the
 * download grant, it loads no manga, so no source id or name is sent.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import java.util.HashMap;
import java.util.Map;
import android.util.Pair;
import rx.Observable;
import rx.Subscriber;

public final class RefundDownloadReward implements Observable.OnSubscribe<Pair<Integer, Integer>> {
    private final int mangaId;
    private final AccountRepositoryImpl repository;

    public RefundDownloadReward(AccountRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    /**
     * Performs the operation and notifies the specified {@link Subscriber} to take action.
     *
     * @param subscriber Subscriber
     */
    @Override
    public void call(Subscriber subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", TransactionType.DEBIT.value);
        Map<String, Object> extra = new HashMap<>();
        extra.put("subType", "refundDownload");
        extra.put("mid", mangaId);
        params.put("extra", extra);
        repository.createRockTransaction(params, subscriber);

    }
}
