/*
 * Deletes the Favorite rows for a collection of manga ids in one call and blocks until the
 * repository sync emits. It then evicts each id from mangaCache and clears its FlagTracker flag
 * before emitting true.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class FavoritesRemover implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final Collection mangaIds;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        Collection idsCol = mangaIds;
        // removeAll receives a list copy, while the eviction loop below walks the original
        // collection, so both see the same ids.
        ArrayList idsList = new ArrayList(idsCol);
        _this.database.removeAll(idsList, Favorite.class);
        BlockingObservable sync = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().sync());
        sync.first();
        Iterator mangaId = idsCol.iterator();
        while (mangaId.hasNext()) {
            // Elements are cast to Integer. Any other element type throws ClassCastException, by
            // which point the database delete and sync have already run.
            int id = ((Integer)mangaId.next()).intValue();
            _this.mangaCache.remove(Integer.valueOf(id));
            FlagTracker.setFlag(id, false);
        }
        subscriber.onNext(Boolean.valueOf(true));
        subscriber.onCompleted();
    }

    FavoritesRemover(MangaRepositoryImpl repository, Collection<Integer> mangaIds) {
        this.repository = repository;
        this.mangaIds = mangaIds;
    }
}
