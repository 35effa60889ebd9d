/*
 * Loads a cursor of manga ids through QueryLoader, with null as its second argument, and runs
 * ClearNewChaptersTask for each row in turn, waiting on every one before emitting TRUE.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class LoadMangaIdsTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;

    @Override
    public void call(Object obj) {
        MangaRepositoryImpl repository = this.repository;
        Subscriber subscriber = (Subscriber) obj;
        BlockingObservable blocking;
        // block until the first value has been emitted
        Cursor cursor = (Cursor) (blocking = BlockingObservable.from(Observable.create(new QueryLoader(repository, null)))).first();
        // A null or empty cursor also emits TRUE, so a subscriber cannot tell this case apart from
        // a full run.
        if (cursor == null || cursor.getCount() <= 0) {
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
            return;
        }
        // The _id column index is looked up once and reused for every row. The loop walks from
        // moveToFirst until moveToNext returns false.
        int columnIndex = cursor.getColumnIndex("_id");
        for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
            (blocking = BlockingObservable.from(Observable.create(new ClearNewChaptersTask(repository, cursor.getInt(columnIndex))))).first();
        }
        // No exception is caught in this method, so a failure in the load or in any per-row task
        // is thrown out of call and nothing is emitted.
        subscriber.onNext(Boolean.TRUE);
        subscriber.onCompleted();
    }

    LoadMangaIdsTask(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
