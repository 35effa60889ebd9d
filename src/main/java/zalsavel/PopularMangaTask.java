/*
 * Emits the popular list for one source as a cursor. It reads the popular cache and, when that
 * read is empty, runs WeeklyMangaTask synchronously to refill it before reading again.
 */
package zalsavel;

import java.util.List;

import org.json.JSONException;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class PopularMangaTask implements Observable.OnSubscribe {

    private final MangaListRepository repository;
    private final int type;

    PopularMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void call(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Subscriber subscriber = (Subscriber) obj;


        // The lock is held through the refresh, so a second subscriber waits and then finds the
        // refreshed file instead of fetching again.
        synchronized (repository.popularLock) {
            String popularCacheName = MangaListRepository.popularCacheName(type);
            try {
                // Both reads use the same age limit. Only JSONException is caught here; an error
                // from the blocking refresh is rethrown by first() instead.
                List readCachedMangaList = repository.readCachedMangaList(popularCacheName, 21600000L);
                if (readCachedMangaList == null) {
                    BlockingObservable jf = BlockingObservable.from(Observable.create(new WeeklyMangaTask(repository, type)));
                    jf.first();
                    readCachedMangaList = repository.readCachedMangaList(popularCacheName, 21600000L);
                }
                subscriber.onNext(MangaListRepository.toMatrixCursor(readCachedMangaList));
                subscriber.onCompleted();
            } catch (JSONException e) {
                subscriber.onError(e);
                subscriber.onCompleted();
            }
        }
    }
}
