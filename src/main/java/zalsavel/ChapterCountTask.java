/*
 * Counts one manga's downloadable chapters. It blocks on a ChapterCursorTask for the same
 * repository and id, takes the first cursor that task emits, emits the cursor's row count as an
 * Integer and then completes.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class ChapterCountTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    ChapterCountTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        // If the subscriber has already unsubscribed, no sync or query runs and nothing is emitted
        // or completed.
        if (!subscriber.isUnsubscribed()) {
            BlockingObservable awaiter = BlockingObservable.from(Observable.create(new ChapterCursorTask(ChapterRepositoryImpl, integer)));
            Cursor cursor = (Cursor) awaiter.first();
            try {
                // A null cursor counts as 0. The finally block closes a non-null cursor that is
                // still open, even when onNext throws.
                subscriber.onNext(Integer.valueOf(cursor == null ? 0 : cursor.getCount()));
            } finally {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
            subscriber.onCompleted();
        }
    }
}
