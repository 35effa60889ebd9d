/*
 * Looks up one recent manga in the local store, waits for the account's user id, and sends the
 * request to the remote API. Emits false when the manga is not stored locally, true on success,
 * and onError when the user id is empty or the remote call throws. The local entry is not removed
 * on any path.
 */
package zalsavel;

import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Arrays;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

/**
 * Deletes the reading progress of one recent manga on the server.
 */
final class DeleteRecentMangaTask implements Observable.OnSubscribe {
    /**
     * Supplies the local store, the remote API and the shared logger used below.
     */
    private final RecentMangaRepository repository;
    private final int mangaId;

    DeleteRecentMangaTask(RecentMangaRepository repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object subscriber) {
        task(repository, mangaId, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(RecentMangaRepository repository, int mangaId,
                     Subscriber<? super Boolean> subscriber) {
        RecentManga manga = repository.store.findById(mangaId, RecentManga.class);
        // A missing local entry is not an error; it yields false and completion without any
        // network work.
        if (manga == null) {
            subscriber.onNext(false);
            subscriber.onCompleted();
            return;
        }
        // block until the first user id is emitted
        BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance()
                .getAccountRepository()
                .getUserId());
        // first() blocks the current thread until a value arrives and throws if the observable
        // completes without emitting.
        String userId = (String) awaiter.first();
        if (!TextUtils.isEmpty(userId)) {
            try {
                // The API takes a list, so the single manga is wrapped with Arrays.asList.
                repository.remoteApi.deleteReadingProgress(userId, Arrays.asList(manga));
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (Exception e) {
                RecentMangaRepository.logger.w("RecentRepositoryImpl", "Could not delete reading progress from server", e);
                // The catch logs first and then forwards the same exception; onCompleted is not
                // called after it.
                subscriber.onError(e);
            }
        } else {
            // A null or empty user id ends in onError without a remote request.
            subscriber.onError(new IllegalStateException("UserID is empty"));
        }
    }
}
