package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

/**
 * Emits the cursor from queryRecentManga unchanged. It is never closed here, so the subscriber
 * owns it and must close it.
 */
final class QueryRecentMangaTask implements Observable.OnSubscribe {
    private final RecentMangaRepository repository;
    private final String key;
    private final int index;

    QueryRecentMangaTask(RecentMangaRepository repository, String key, int index) {
        this.repository = repository;
        this.key = key;
        this.index = index;
    }

    @Override
    public final void call(Object subscriber) {
        task(repository, key, index, (Subscriber<? super Cursor>) subscriber);
    }

    static void task(RecentMangaRepository repository, String key, int index, Subscriber<? super Cursor> subscriber) {
        subscriber.onNext(repository.store.queryRecentManga(key, index));
        subscriber.onCompleted();
    }
}
