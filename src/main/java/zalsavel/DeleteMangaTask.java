/*
 * Removes one manga by running four other tasks in sequence, waiting synchronously on each, then
 * deleting the Manga row and its cache entry and emitting true. The first step passes false to
 * FavoriteSetter for this id, and the last deletes the manga's local files through the shared
 * manga repository.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class DeleteMangaTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public void call(Object obj) {
        MangaRepositoryImpl repository = this.repository;
        int mangaId = this.mangaId;
        Subscriber subscriber = (Subscriber) obj;
        try {
            BlockingObservable blocking;
            // block until the first value of each task has been emitted
            (blocking = BlockingObservable.from(Observable.create(new FavoriteSetter(repository, mangaId, false)))).first();
            (blocking = BlockingObservable.from(Observable.create(new IsChapterDownloadedTask(repository, mangaId)))).first();
            (blocking = BlockingObservable.from(Observable.create(new ChapterStatusTask(repository, mangaId)))).first();
            (blocking = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().deleteLocalFiles(mangaId))).first();
            // The row and the cache entry are removed only after all four blocking steps have
            // produced a first value. If any step errors or emits nothing, first() throws and both
            // are left in place.
            repository.database.removeById(Integer.valueOf(mangaId), Manga.class);
            repository.mangaCache.remove(Integer.valueOf(mangaId));
            subscriber.onNext(Boolean.valueOf(true));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    DeleteMangaTask(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
