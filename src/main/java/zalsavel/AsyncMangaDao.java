package zalsavel;

import android.database.Cursor;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import rx.Observable;

/**
 * Asynchronous access to manga data
 */
public interface AsyncMangaDao {

    Observable<Boolean> isRead2(int mangaId);

    Observable<Boolean> saveManga(Manga manga);

    Observable<Long> saveReadingProgress(SparseIntArray progress);

    Observable<Boolean> markChaptersRead(int mangaId);

    Observable<Integer> countUnread();

    Observable<Boolean> markAllRead();

    Observable<Boolean> isMangaDropped();

    Observable<Boolean> restoreManga(int mangaId);

    Observable<Boolean> markAsRead(int mangaId);

    Observable<Boolean> deleteMangas(Collection<Integer> mangaIds);

    Observable<Boolean> removeMangas(Collection<Integer> mangaIds);

    Observable<Boolean> hasLocalChanges();

    Observable<Boolean> isFavorite(int mangaId);

    Observable<Boolean> insertMangas(Collection<Integer> mangaIds);

    Observable<Boolean> deleteMangaAsync(int mangaId);

    Observable<Boolean> cancelDownload(int mangaId);

    Observable<Boolean> setDownloaded(int id, boolean status);

    boolean isMangaDownloaded(int mangaId);

    Observable<Boolean> pauseDownload(int mangaId);

    Observable<Boolean> isDownloaded(int mangaId);

    Observable<Cursor> queryFilteredManga(int status, Map<SourceCategoryMap, Integer> categories,
                                          int start, int limit, String query);

    Observable<MangaInfoWrapper> getMangaInfo(int mangaId);

    Observable<Boolean> addToLibrary(int mangaId);

    Observable<Boolean> loadLibrary();

    Observable<Cursor> queryMangaPage(boolean filter, int category);

    Observable<Integer> getLibraryCount();

    Observable<Boolean> addMangas(int category, Collection<Integer> mangas);

    Observable<Manga> getManga(int mangaId);

    Observable<Boolean> clearDownloads(int mangaId);

    Observable<Void> clearAll();

    Observable<Boolean> hasPendingSync();

    Observable<Boolean> updateProgress(int mangaId, int chapter);

    Observable<Cursor> queryMangaPaged(int category, int status, int start, String limit);

    Observable<Integer> getMangaCount();

    Observable<List<Integer>> listDownloadedIds();

    Observable<Boolean> setFavorite(int mangaId);

    Observable<Cursor> queryAllManga();

    Observable<Cursor> queryMangaSorted(int status, boolean filter, String constraint);

    Observable<Cursor> queryByTitleAsync(String filter);

    Observable<Manga> getRandomManga(boolean filter, int category);

    Observable<List<Manga>> listMangas(boolean filter, int category);

    Observable<Boolean> removeFromLibrary(int mangaId);

    Observable<Boolean> resumeDownload(int mangaId);

    Observable<List<Integer>> listMangaIds();

    Observable<Cursor> searchMangaAsync(String constraint);

}
