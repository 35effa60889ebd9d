/*
 * Emits the Manga for one id. It looks first in mangaCache and then in the database. With
 * forceRefresh, it also fetches remotely through LoadMangaInfoTask when the stored copy is absent
 * or has no positive last-update time. The found manga gets its Favorite row and category string
 * attached and is stored back in mangaCache. A manga found nowhere is emitted as null.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class MangaLoader implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;
    private final boolean forceRefresh;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        boolean forceRefresh = this.forceRefresh;
        Favorite favorite;
        Manga manga = _this.mangaCache.get(mangaId);
        // The cached copy is emitted first; the code below still refreshes it
        if (manga != null && !forceRefresh) {
            subscriber.onNext(manga);
            subscriber.onCompleted();
        }
        // A cache hit is kept as is; only a miss reads the database.
        if (manga == null) {
            manga = (Manga)_this.database.findById(mangaId, Manga.class);
        }

        if (forceRefresh && (manga == null || manga.getLastUpdate() <= 0)) {
            try {
                BlockingObservable infoLoader = BlockingObservable.from(Observable.create(new LoadMangaInfoTask(_this, mangaId)));
                manga = (Manga) infoLoader.first();
            } catch (RuntimeException e) {
                // The RuntimeException that the blocking call throws is unwrapped when it has a
                // cause, so the subscriber sees the original error.
                subscriber.onError(e.getCause() != null ? e.getCause() : e);
                return;
            }
        }
        if (manga == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        favorite = (Favorite)_this.database.findById(mangaId, Favorite.class);
        manga.setFavorite(favorite);
        manga.setCategoriesStr(_this.database.getCategoriesStr(mangaId));

        // Storing the manga back means a later non-forced call is served from the cache.
        _this.mangaCache.put(mangaId, manga);
        subscriber.onNext(manga);
        subscriber.onCompleted();
    }

    MangaLoader(MangaRepositoryImpl repository, int mangaId, boolean forceRefresh) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.forceRefresh = forceRefresh;
    }
}
