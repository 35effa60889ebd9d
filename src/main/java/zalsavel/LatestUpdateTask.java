/*
 * Fetches the given mangas from the remote API through the repository, which also stores them, and
 * emits the newest lastUpdate value among them as one Long. The SparseIntArray maps manga ids to
 * source orders and is passed on unchanged. Any exception is delivered through onError instead of
 * a value.
 */
package zalsavel;

import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class LatestUpdateTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl repository;
    private final SparseIntArray sourceOrders;

    @Override
    public final void call(Object given) {
        final MangaRepositoryImpl repo = repository;
        final SparseIntArray mangaIds = sourceOrders;
        final Subscriber subscriber = (Subscriber) given;
        try {
            List<Manga> mangaList = repo.loadMangasFromRemote(mangaIds);
            // Starts at 0, so an empty list emits 0; for lastUpdate values 5, 9 and 7 the loop
            // keeps 9.
            long countUpdate = 0L;
            for (Manga manga : mangaList) {
                countUpdate = Math.max(manga.getLastUpdate(), countUpdate);
                repo.mangaCache.remove(manga.getId());
            }
            subscriber.onNext(countUpdate);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }

    LatestUpdateTask(final MangaRepositoryImpl repo, final SparseIntArray sourceOrder) {
        repository = repo;
        sourceOrders = sourceOrder;
    }
}
