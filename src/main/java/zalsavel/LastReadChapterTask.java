/*
 * Picks the chapter of a manga to open. It blocks on a MangaLoadTask for a chapter cursor and on
 * the recent-manga repository for the last-read record. It emits the record's chapter id if that
 * id appears in the cursor's _id column, and otherwise emits the first row's _id. The cursor is
 * closed on both of these paths.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class LastReadChapterTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    LastReadChapterTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        BlockingObservable cursorAwaiter = BlockingObservable.from(Observable.create(new MangaLoadTask(ChapterRepositoryImpl, integer, true)));
        Cursor cursor = (Cursor) cursorAwaiter.first();
        // The cursor is used without a null check and must carry an _id column.
        int columnIndex = cursor.getColumnIndex("_id");
        BlockingObservable recentAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getRecentRepository().getRecentManga(integer));
        RecentManga recentManga = (RecentManga) recentAwaiter.first();
        if (recentManga != null) {
            int chapId = recentManga.getChapId();
            // A linear scan over the rows. For example, with chapId 42 and rows 40, 41, 42, it
            // emits 42 at the third row and returns. If 42 is absent, the loop ends and control
            // falls through to the first-row fallback.
            for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
                if (cursor.getInt(columnIndex) == chapId) {
                    subscriber.onNext(Integer.valueOf(chapId));
                    subscriber.onCompleted();
                    cursor.close();
                    return;
                }
            }
        }
        // This fallback also runs when there is no recent record. It reads row one without
        // checking moveToFirst's result, so it assumes the cursor has at least one row.
        cursor.moveToFirst();
        subscriber.onNext(Integer.valueOf(cursor.getInt(columnIndex)));
        subscriber.onCompleted();
        cursor.close();
    }
}
