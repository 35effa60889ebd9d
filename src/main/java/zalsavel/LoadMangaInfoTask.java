/*
 * Fetches full manga info from the remote source, stores it and its chapters locally, and emits
 * the new Manga. It first blocks on a MangaLoader observable to get the stored manga, then queries
 * the remote source and maps the remote flags to distinct exceptions. It resolves the MangaSource
 * by blocking on the source repository. Read state is copied from the old chapters to the new ones
 * before the old ones are replaced, and the repository's cache entry for this manga is dropped.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class LoadMangaInfoTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    private final int mangaId;

    LoadMangaInfoTask(MangaRepositoryImpl cache, int mangaId) {
        this.cache = cache;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, mangaId, (Subscriber<? super Manga>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, int mangaId, Subscriber<? super Manga> subscriber) {
        // The false flag is handed to MangaLoader unchanged; its meaning is defined there.
        Observable<Manga> mangaObservable = Observable.create(
                new MangaLoader(repository, mangaId, false));
        // block until the first cached manga is emitted
        BlockingObservable awaiter = BlockingObservable.from(mangaObservable);
        // May be null when nothing is stored yet; that only skips the category cleanup below.
        // first() throws if the loader completes without emitting.
        Manga manga = (Manga) awaiter.first();
        try {
            // A last-update value of 0L is always sent here, whereas UpdateMangaInfoTask sends the
            // stored time.
            MangaInfoWrapper wrapper = repository.remoteSource.getMangaInfo(mangaId, 0L);
            // The flags are checked in order, so a wrapper that is both invalid and licensed
            // reports AuthException; each error path calls onCompleted after onError.
            if (wrapper.isInvalid) {
                subscriber.onError(new AuthException());
                subscriber.onCompleted();
                return;
            }
            if (wrapper.isNotAvailable) {
                subscriber.onError(new CancelledException());
                subscriber.onCompleted();
                return;
            }
            if (wrapper.isLicensed) {
                subscriber.onError(new MangaLicensedException());
                subscriber.onCompleted();
                return;
            }
            // The sync time is recorded only after the wrapper passed all three checks.
            repository.lastSyncTimes.put(mangaId, System.currentTimeMillis());
            Manga newManga = wrapper.manga;
            BlockingObservable sourceAwaiter = BlockingObservable.from(RepositoryManager.getInstance()
                    .getSourceRepository()
                    .getSource(wrapper.msid));
            // Blocks until the source repository emits the MangaSource for wrapper.msid.
            newManga.setSource((MangaSource) sourceAwaiter.first());
            newManga.setLastViewed(System.currentTimeMillis());
            repository.database.save(newManga);
            if (manga != null) {
                // The category mappings of the old manga are removed before the new categories are
                // saved.
                repository.database.deleteCategoryMaps(manga.getCategories());
            }
            repository.database.saveAll(newManga.getCategories());
            newManga.setCategoriesStr(repository.database.getCategoriesStr(mangaId));

            List<MangaChapter> oldChapters = repository.database.getChapters(mangaId, true);
            List<MangaChapter> newChapters = newManga.getChapters();
            // Must run before clearChapters, which deletes the old chapters whose read state is
            // being copied.
            MangaRepositoryImpl.copyReadState(oldChapters, newChapters);
            repository.database.clearChapters(mangaId);
            repository.database.saveAll(newChapters);

            // Chapters are stored separately, so they are detached from the emitted manga.
            newManga.setChapters(null);

            // Dropping the cache entry makes the next lookup read the freshly saved rows.
            repository.mangaCache.remove(Integer.valueOf(mangaId));

            subscriber.onNext(newManga);
            subscriber.onCompleted();
        } catch (Exception e) {
            // Any exception from the remote call or database steps ends here; writes already made
            // are not undone.
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }
}
