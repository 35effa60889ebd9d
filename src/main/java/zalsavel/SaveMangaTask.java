/*
 * Writes one manga to the database, drops that manga's entry from the repository's in-memory
 * cache, then emits true and completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import rx.Observable;
import rx.Subscriber;

final class SaveMangaTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl repository;
    private final Manga manga;

    @Override
    public final void call(Object given) {
        final MangaRepositoryImpl repo = repository;
        final Manga manga = this.manga;
        final Subscriber subscriber = (Subscriber) given;
        // If save throws, the cache entry is kept and no value is emitted.
        repo.database.save(manga);
        repo.mangaCache.remove(manga.getId());
        subscriber.onNext(true);
        subscriber.onCompleted();
    }

    SaveMangaTask(final MangaRepositoryImpl repo, final Manga manga) {
        repository = repo;
        this.manga = manga;
    }
}
