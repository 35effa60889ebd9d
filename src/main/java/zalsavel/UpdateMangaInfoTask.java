/*
 * Refreshes a stored manga from the remote source and emits the MangaInfoWrapper, with the ids of
 * new chapters added. The stored manga is loaded by blocking on MangaLoader, and its last-update
 * time is sent with the request, or 0 when no chapters are stored. After the remote flags pass,
 * the new manga, categories and chapters replace the old ones, with read state carried over.
 * Existing favorite and download-info rows get the new name, thumbnail and chapter count, and the
 * cache entry for the manga is dropped.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class UpdateMangaInfoTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    private final int mangaId;

    UpdateMangaInfoTask(MangaRepositoryImpl cache, int mangaId) {
        this.cache = cache;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, mangaId, (Subscriber<MangaInfoWrapper>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, int mangaId,
                     Subscriber<MangaInfoWrapper> subscriber) {
        Observable<Manga> mangaObservable = Observable.create(
                new MangaLoader(repository, mangaId, false));
        // block until the first cached manga is emitted
        BlockingObservable awaiter = BlockingObservable.from(mangaObservable);
        // Blocks until MangaLoader emits; first() throws if it completes without a value.
        Manga manga = (Manga) awaiter.first();
        // A manga that is not stored locally is reported as AuthException, and no remote request
        // is made.
        if (manga == null) {
            subscriber.onError(new AuthException());
            subscriber.onCompleted();
            return;
        }

        // The source is taken from the stored manga and reused, so no source lookup is needed.
        MangaSource mangaSource = manga.getSource();
        try {
            long lastUpdate = manga.getLastUpdate();
            // Read with the false flag only to test for stored chapters; the list used for copying
            // read state is read again below with true.
            List<MangaChapter> oldChaps = repository.database.getChapters(mangaId, false);
            // without stored chapters the full manga info is requested
            if (oldChaps == null || oldChaps.size() == 0) {
                lastUpdate = 0L;
            }
            MangaInfoWrapper wrapper = repository.remoteSource.getMangaInfo(mangaId, lastUpdate);
            // Flags are checked in the order invalid, not available, licensed; each error path
            // calls onCompleted after onError.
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
            // Recorded even when nothing changed, so an unchanged manga still counts as synced
            // now.
            repository.lastSyncTimes.put(mangaId, System.currentTimeMillis());
            // Nothing is written locally in this case, and newChapterIds is left as the wrapper
            // had it.
            if (wrapper.isNotUpdated) {
                subscriber.onNext(wrapper);
                subscriber.onCompleted();
                return;
            }
            Manga newManga = wrapper.manga;
            newManga.setSource(mangaSource);
            newManga.setLastViewed(System.currentTimeMillis());
            repository.database.save(newManga);
            // The stored manga is known to be non-null here, so its category mappings are always
            // removed before the new ones are saved.
            repository.database.deleteCategoryMaps(manga.getCategories());
            repository.database.saveAll(newManga.getCategories());
            newManga.setCategoriesStr(repository.database.getCategoriesStr(mangaId));

            List<MangaChapter> oldChapters = repository.database.getChapters(mangaId, true);
            List<MangaChapter> newChapters = newManga.getChapters();
            // Must run before clearChapters, which deletes the old rows whose read state is
            // copied.
            MangaRepositoryImpl.copyReadState(oldChapters, newChapters);
            repository.database.clearChapters(mangaId);
            repository.database.saveAll(newChapters);
            // The ids are derived from the old and new chapter lists and reach the subscriber
            // inside the wrapper.
            List<Integer> newChapterIds = MangaRepositoryImpl.newChapterIds(oldChapters, newChapters);
            wrapper.newChapterIds = newChapterIds;

            Favorite favorite = repository.database.findById(mangaId, Favorite.class);
            // Only existing favorite and download-info rows are updated; neither is created here.
            if (favorite != null) {
                favorite.setMangaName(newManga.getName());
                favorite.setThumbnailUrl(newManga.getThumbnailUrl());
                repository.database.update(favorite);
            }
            MangaDownloadInfo info = repository.database.findById(mangaId, MangaDownloadInfo.class);
            if (info != null) {
                info.mangaName = newManga.getName();
                info.thumbnailUrl = newManga.getThumbnailUrl();
                info.totalChapters = newManga.getTotalChapters();
                repository.database.update(info);
            }
            // Dropping the cache entry makes later reads pick up the saved rows.
            repository.mangaCache.remove(Integer.valueOf(mangaId));
            subscriber.onNext(wrapper);
            subscriber.onCompleted();
        } catch (Exception e) {
            // Any exception from the remote call or database steps ends here; writes already made
            // are not undone.
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }
}
