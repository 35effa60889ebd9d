/*
 * Adds or removes one favourite, then emits the requested state. Adding builds a Favorite from the
 * manga loaded through MangaLoader; removing deletes the row by id. Either way it blocks until the
 * repository sync emits, then evicts the manga from mangaCache. It records the state in
 * FlagTracker only after the subscriber has completed.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class FavoriteSetter implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;
    private final boolean favorite;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        final MangaRepositoryImpl _this = repository;
        final int mangaId = this.mangaId;
        boolean favorite = this.favorite;
        BlockingObservable mangaLoader = BlockingObservable.from(Observable.create(new MangaLoader(_this, mangaId, false)));
        Manga manga = (Manga) mangaLoader.first();
        if (favorite) {
            Favorite fav = new Favorite(manga);
            _this.database.save(fav);
        } else {
            _this.database.removeById(Integer.valueOf(mangaId), Favorite.class);
        }
        BlockingObservable sync = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().sync());
        sync.first();
        // Eviction must follow the database write. Otherwise MangaLoader would keep serving the
        // cached copy with its old favourite state.
        _this.mangaCache.remove(Integer.valueOf(mangaId));
        subscriber.onNext(Boolean.valueOf(favorite));
        subscriber.onCompleted();
        FlagTracker.setFlag(mangaId, favorite);
    }

    FavoriteSetter(MangaRepositoryImpl repository, int mangaId, boolean favorite) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.favorite = favorite;
    }
}
