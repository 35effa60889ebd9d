/*
 * Records a credit rock transaction tied to one manga download. call() first blocks until the
 * manga repository returns the manga, then builds the request parameters from the manga's id,
 * source id and name, and hands them with the subscriber to the repository, which emits the
 * result.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import android.util.Pair;
import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class DownloadRewardGrant implements Observable.OnSubscribe<Pair<Integer, Integer>> {
    private final int mangaId;
    private final AccountRepositoryImpl repository;

    DownloadRewardGrant(AccountRepositoryImpl repository, int mangaId) {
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
        // getManga is awaited on the subscribing thread, so call() blocks until it emits; an error
        // from it is thrown out of first() instead of reaching the subscriber.
        BlockingObservable mangaAwaiter = BlockingObservable.from(RepositoryManager.getInstance()
                .getMangaRepository().getManga(false, mangaId));
        Manga manga = (Manga) mangaAwaiter.first();

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", TransactionType.CREDIT.value);
        Map<String, Object> extra = new HashMap<>();
        extra.put("subType", "download");
        extra.put("mid", mangaId);
        extra.put("msid", manga.getSource().getId());
        extra.put("name", manga.getName());
        // The download details sit in the nested "extra" map, while "type" stays at the top level
        // of the request.
        params.put("extra", extra);
        repository.createRockTransaction(params, subscriber);
    }
}
