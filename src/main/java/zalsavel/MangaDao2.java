package zalsavel;

import android.database.Cursor;
import rx.Observable;

public interface MangaDao2 {
    Observable<Boolean> hasChapters(int i);

    Observable<Cursor> queryChapters(int i);

    Observable<Cursor> queryHistory(int i);

    Observable<Boolean> isDownloaded(int i);

    Observable<Boolean> isFavorite(int i);

    Observable<Cursor> queryUpdates(int i);
}
