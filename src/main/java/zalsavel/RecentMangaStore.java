/*
 * Declares the recent-manga operations as RxJava observables: lookups, recording a read, removal,
 * listing as a list or a cursor, search, cloud sync, progress upload and clearing the sync state.
 * RecentMangaRepository implements it by wrapping each call in a callback that runs at subscribe
 * time.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Collection;
import java.util.List;
import rx.Observable;

public interface RecentMangaStore {

    public Observable<Boolean> clearRecentSync();

    public Observable<Boolean> deleteRecentManga(int id);

    public Observable<List<RecentManga>> fetchRecentMangas(String key, int limit);

    public Observable<Boolean> deleteRecentMangas(Collection<Integer> id);

    public Observable<List<RecentManga>> syncRecentMangas();

    public Observable<RecentManga> getRecentManga(int id);

    public Observable<RecentManga> recordRead(int mangaId, int chapterId, int currentPage);

    public Observable<Cursor> searchRecentMangas(String key);

    public Observable<Cursor> getRecentMangaCursor();

    public Observable<Boolean> updateReadingProgress(int mangaId);

    public Observable<Boolean> removeRecentMangas(Collection<Integer> mangaIds);

    public Observable<Boolean> removeRecentManga(int mangaId);
}
