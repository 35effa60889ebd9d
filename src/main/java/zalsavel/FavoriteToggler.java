/*
 * Flips the favourite state of one manga. If a Favorite row exists, it is deleted and false is
 * emitted. Otherwise a Favorite is built from the manga loaded through MangaLoader, saved, and
 * true is emitted. Unlike FavoriteSetter, it does not sync the repository.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class FavoriteToggler implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        Favorite favorite = (Favorite)_this.database.findById(mangaId, Favorite.class);
        // added holds the new state: true only when no row existed. This is the value FlagTracker
        // receives.
        boolean added = favorite == null;
        if (favorite != null) {
            _this.database.removeById(mangaId, Favorite.class);
            subscriber.onNext(Boolean.valueOf(false));
        } else {
            BlockingObservable mangaLoader = BlockingObservable.from(Observable.create(new MangaLoader(_this, mangaId, false)));
            favorite = new Favorite((Manga) mangaLoader.first());
            _this.database.save(favorite);
            subscriber.onNext(Boolean.valueOf(true));
        }
        // Evicted so that a later MangaLoader call rereads the favourite from the database.
        _this.mangaCache.remove(Integer.valueOf(mangaId));
        FlagTracker.setFlag(mangaId, added);
        subscriber.onCompleted();
    }

    FavoriteToggler(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
