/*
 * Wraps a single store query in an OnSubscribe: the search key and row limit are captured at
 * construction and forwarded to queryRecentManga on subscription.
 */
package zalsavel;

import java.util.ArrayList;
import rx.Observable;
import rx.Subscriber;

/**
 * Emits the list from queryRecentManga unchanged.
 */
final class QueryRecentMangaTask implements Observable.OnSubscribe {
    private final RecentMangaRepository repository;
    private final String key;
    /**
     * Passed through as is; how it caps the rows is up to queryRecentManga.
     */
    private final int limit;

    QueryRecentMangaTask(RecentMangaRepository repository, String key, int limit) {
        this.repository = repository;
        this.key = key;
        this.limit = limit;
    }

    @Override
    public final void call(Object subscriber) {
        task(repository, key, limit, (Subscriber<? super ArrayList>) subscriber);
    }

    static void task(RecentMangaRepository repository, String key, int limit, Subscriber<? super ArrayList> subscriber) {
        // An exception from the store is not caught here and leaves this method. The result is
        // emitted without an unsubscribe check.
        subscriber.onNext(repository.store.queryRecentManga(key, limit));
        subscriber.onCompleted();
    }
}
