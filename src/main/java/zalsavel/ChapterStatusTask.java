/*
 * Loads a single manga through MangaRepositoryImpl.loadByIds, passing the id wrapped in a
 * one-element list, and re-emits the first item that load produces before completing.
 */
package zalsavel;

import java.util.Arrays;
import java.util.Collection;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class ChapterStatusTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl store;
    private final int mangaId;

    ChapterStatusTask(MangaRepositoryImpl MangaRepositoryImpl, int i) {
        store = MangaRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        MangaRepositoryImpl MangaRepositoryImpl = store;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        Collection collection = Arrays.asList(Integer.valueOf(integer));
        // loadByIds is given the inner subscriber directly, so its first emission is what gets
        // forwarded. If it completes without emitting, first() throws NoSuchElementException.
        BlockingObservable awaiter = BlockingObservable.from(Observable.create(inner -> MangaRepositoryImpl.loadByIds(collection, (Subscriber) inner)));
        subscriber.onNext(awaiter.first());
        subscriber.onCompleted();
    }
}
