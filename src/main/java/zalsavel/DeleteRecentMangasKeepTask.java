/*
 * Removes a batch of recent manga from the local store and, when a user id is available, also
 * tries to delete their progress on the server. The ids are copied into a typed list and matched
 * against the store. The server step is best effort: an empty user id skips it and a failed
 * request is only logged. Success is therefore emitted whenever any matching entry existed.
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

final class DeleteRecentMangasKeepTask implements Observable.OnSubscribe {
    private final RecentMangaRepository repository;
    /**
     * Raw collection that must contain Integer manga ids.
     */
    private final Collection mangaIds;

    DeleteRecentMangasKeepTask(RecentMangaRepository repository, Collection mangaIds) {
        this.repository = repository;
        this.mangaIds = mangaIds;
    }

    @Override
    public final void call(Object subscriber) {
        task(repository, mangaIds, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(RecentMangaRepository mDatabase, Collection mangaIds,
                     Subscriber<? super Boolean> subscriber) {
        // The typed copy is what getAllIn receives; a non-Integer element throws
        // ClassCastException in this loop.
        List<Integer> ids = new ArrayList<>(mangaIds.size());
        for (Integer id : (Collection<Integer>) mangaIds) {
            ids.add(id);
        }
        List<RecentManga> mangas = mDatabase.store.getAllIn(ids, RecentManga.class);
        // When no stored entries match, for example ids that were already removed, false is
        // emitted without contacting the account or the server.
        if (mangas == null || mangas.size() == 0) {
            subscriber.onNext(false);
            subscriber.onCompleted();
            return;
        }
        // block until the first user id is emitted
        BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance()
                .getAccountRepository()
                .getUserId());
        // Blocks until the user id arrives; first() throws if the observable completes without a
        // value.
        String userId = (String) awaiter.first();
        // An empty user id silently skips the server call instead of raising an error.
        if (!TextUtils.isEmpty(userId)) {
            try {
                mDatabase.remoteApi.deleteReadingProgress(userId, mangas);
            } catch (Exception e) {
                // Logged and swallowed so that the local delete still runs.
                RecentMangaRepository.logger.w("RecentRepositoryImpl", "Could not delete reading progress from server", e);
            }
        }
        // local entries are removed even if the server call failed
        mDatabase.store.deleteAll(mangas);
        // True here means the local entries were deleted, not that the server accepted the
        // request.
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
