/*
 * Asks the server to delete the progress of a batch of recent manga that exist in the local store,
 * leaving the local entries in place. Stored entries are fetched by id and the user id is awaited.
 * The result is true on a successful remote call, false when nothing matched locally, and onError
 * when the user id is empty or the request throws.
 */
package zalsavel;

import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class DeleteRecentMangasTask implements Observable.OnSubscribe {
    private final RecentMangaRepository repository;
    /**
     * Raw collection that must hold Integer manga ids.
     */
    private final Collection mangaIds;

    DeleteRecentMangasTask(RecentMangaRepository repository, Collection mangaIds) {
        this.repository = repository;
        this.mangaIds = mangaIds;
    }

    @Override
    public final void call(Object subscriber) {
        task(repository, mangaIds, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(RecentMangaRepository repository, Collection mangaIds,
                     Subscriber<? super Boolean> subscriber) {
        // The typed copy is passed to getAllIn; a non-Integer element fails with
        // ClassCastException during this loop.
        List<Integer> ids = new ArrayList<>(mangaIds.size());
        for (Integer id : (Collection<Integer>) mangaIds) {
            ids.add(id);
        }
        List<RecentManga> mangas = repository.store.getAllIn(ids, RecentManga.class);
        // Ids without a stored entry are dropped by the lookup; if none match, false is emitted
        // and no network work happens.
        if (mangas == null || mangas.size() == 0) {
            subscriber.onNext(false);
            subscriber.onCompleted();
            return;
        }
        // block until the first user id is emitted
        BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance()
                .getAccountRepository()
                .getUserId());
        // Blocks the current thread until the user id arrives; first() throws if none is emitted.
        String userId = (String) awaiter.first();
        if (!TextUtils.isEmpty(userId)) {
            try {
                // Only entries found locally are sent: ids [4, 9] with only 4 stored send one
                // manga.
                repository.remoteApi.deleteReadingProgress(userId, mangas);
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (Exception e) {
                RecentMangaRepository.logger.w("RecentRepositoryImpl", "Could not delete reading progress from server", e);
                // The exception is logged and then forwarded; onCompleted is not called after it.
                subscriber.onError(e);
            }
        } else {
            // No remote request is made when the user id is null or empty.
            subscriber.onError(new IllegalStateException("UserID is empty"));
        }
    }
}
