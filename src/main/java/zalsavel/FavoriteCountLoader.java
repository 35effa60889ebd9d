/*
 * Emits the row count of the title query with a null title, or 0 when that query returns no
 * cursor, then completes. Nothing is queried or emitted if the subscriber has already
 * unsubscribed.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

final class FavoriteCountLoader implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        if (!subscriber.isUnsubscribed()) {
            Cursor cursor = _this.database.queryByTitle((String) null);
            if (cursor == null) {
                subscriber.onNext(Integer.valueOf(0));
            } else {
                subscriber.onNext(Integer.valueOf(cursor.getCount()));
                cursor.close();
            }
            subscriber.onCompleted();
        }
    }

    FavoriteCountLoader(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
