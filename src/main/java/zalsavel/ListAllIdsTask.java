package zalsavel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class ListAllIdsTask implements Observable.OnSubscribe{
    private final MangaRepositoryImpl cache;

    ListAllIdsTask(MangaRepositoryImpl cache) {
        this.cache = cache;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, (Subscriber<? super List<Integer>>) subscriber);
    }

    /**
     * Lists the _id of every row from queryByTitle(null). Emits null when the cursor is null,
     * and an empty list when it has no rows.
     */
    static void task(MangaRepositoryImpl repository, Subscriber<? super List<Integer>> subscriber) {
        Cursor cursor = repository.database.queryByTitle(null);
        if (cursor == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        List<Integer> result = new ArrayList<>();
        int col = cursor.getColumnIndex("_id");
        for (boolean cont = cursor.moveToFirst(); cont; cont = cursor.moveToNext()) {
            result.add(cursor.getInt(col));
        }
        cursor.close();
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
