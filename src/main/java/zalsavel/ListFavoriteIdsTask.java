/*
 * Collects the _id column of every row from the favorites query into a list and emits it once. A
 * null cursor produces a null emission rather than an empty list, and a query with no rows
 * produces an empty list.
 */
package zalsavel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class ListFavoriteIdsTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;

    ListFavoriteIdsTask(MangaRepositoryImpl cache) {
        this.cache = cache;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, (Subscriber<? super List<Integer>>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, Subscriber<? super List<Integer>> subscriber) {
        Cursor cursor = repository.database.queryFavorites(0, false, null);
        if (cursor == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        List<Integer> result = new ArrayList<>();
        // getColumnIndex returns -1 when the column is absent, and getInt would then fail on the
        // first row.
        int col = cursor.getColumnIndex("_id");
        // moveToFirst returns false for an empty cursor, so the loop body never runs and the list
        // stays empty.
        for (boolean cont = cursor.moveToFirst(); cont; cont = cursor.moveToNext()) {
            result.add(cursor.getInt(col));
        }
        // The cursor is closed before emitting; only the copied ints are passed on.
        cursor.close();
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
