/*
 * Emits the reading list for one source as a cursor. It reads the reading cache and, when that
 * read is empty, runs RealtimeMangaTask synchronously to refill it before reading again.
 */
package zalsavel;

import java.util.List;

import org.json.JSONException;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class ReadingMangaTask implements Observable.OnSubscribe {

    private final MangaListRepository repository;
    private final int type;

    ReadingMangaTask(MangaListRepository mangaListRepository, int type) {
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
        synchronized (repository.readingLock) {
            String readingCacheName = MangaListRepository.readingCacheName(type);
            try {
                // The age limit is shorter than the popular feed's, and both reads here use the
                // same one. Only JSONException is caught; an error from the blocking refresh is
                // rethrown by first().
                List readCachedMangaList = repository.readCachedMangaList(readingCacheName, 1200000L);
                if (readCachedMangaList == null) {
                    BlockingObservable jf = BlockingObservable.from(Observable.create(new RealtimeMangaTask(repository, type)));
                    jf.first();
                    readCachedMangaList = repository.readCachedMangaList(readingCacheName, 1200000L);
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
