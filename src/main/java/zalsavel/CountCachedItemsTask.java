/*
 * Counts the rows returned by the favorites query and emits that number once; a null cursor counts
 * as 0.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

final class CountCachedItemsTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;

    CountCachedItemsTask(MangaRepositoryImpl cache) {
        this.cache = cache;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, (Subscriber<? super Integer>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, Subscriber<? super Integer> subscriber) {
        // An already unsubscribed subscriber skips the query and gets no emission.
        if (subscriber.isUnsubscribed()) return;
        Cursor cursor = repository.database.queryFavorites(0, false, null);
        if (cursor == null) {
            subscriber.onNext(0);
        } else {
            // The count is read while the cursor is still open; close releases it right after.
            subscriber.onNext(cursor.getCount());
            cursor.close();
        }
        subscriber.onCompleted();
    }
}
