/*
 * Emits one Boolean that tells whether the given manga id appears in the `_id` column of the rows
 * returned by the title query with a null title, then completes. A null cursor counts as not
 * found.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

final class CursorContainsId implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void call(Object target) {
        Subscriber s = (Subscriber)target;
        MangaRepositoryImpl _this = this.repository;
        int mangaId = this.mangaId;
        Cursor cursor = _this.database.queryByTitle(null);
        if (cursor == null) {
            s.onNext(Boolean.valueOf(false));
            s.onCompleted();
            return;
        }
        int colIdx = cursor.getColumnIndex("_id");
        boolean isFav = false;
        int i = 0;
        // The loop scans rows in order and stops at the first match. The cursor is closed before
        // emitting, whether or not a match was found.
        while (i < cursor.getCount()) {
            cursor.moveToPosition(i);
            if (cursor.getInt(colIdx) == mangaId) {
                isFav = true;
                break;
            }
            i++;
        }
        cursor.close();
        s.onNext(Boolean.valueOf(isFav));
        s.onCompleted();
    }

    CursorContainsId(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
