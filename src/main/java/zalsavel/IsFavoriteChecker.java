/*
 * Loads one manga through MangaLoader, blocking until it emits, and emits that manga's isFavorite
 * value, then completes. MangaLoader attaches that value from the Favorite table.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class IsFavoriteChecker implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        BlockingObservable mangaLoader = BlockingObservable.from(Observable.create(new MangaLoader(_this, mangaId, false)));
        // first() takes the first emission, which for a cached manga is the cached copy.
        subscriber.onNext(Boolean.valueOf(((Manga) mangaLoader.first()).isFavorite()));
        subscriber.onCompleted();
    }

    IsFavoriteChecker(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
