/*
 * Emits one Boolean that tells whether the given manga id appears in the `_id` column of the
 * favourites query with source 0, flag false and no sort text, then completes. A null cursor
 * counts as not found. Otherwise rows are scanned in order up to the first match, and the cursor
 * is closed before the result is emitted.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

final class FavoriteExistsChecker implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        Cursor cursor = _this.database.queryFavorites(0, false, null);
        if (cursor == null) {
            subscriber.onNext(Boolean.valueOf(false));
            subscriber.onCompleted();
            return;
        }
        int colIdx = cursor.getColumnIndex("_id");
        boolean isFav = false;
        int i = 0;
        while (i < cursor.getCount()) {
            cursor.moveToPosition(i);
            if (cursor.getInt(colIdx) == mangaId) {
                isFav = true;
                break;
            }
            i++;
        }
        cursor.close();
        subscriber.onNext(Boolean.valueOf(isFav));
        subscriber.onCompleted();
    }

    FavoriteExistsChecker(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
