/*
 * Declares the asynchronous manga data contract. Every member except isMangaDownloaded returns an
 * rx Observable. Callers wait on or subscribe to the emitted flag, count, id list, Manga model or
 * database Cursor. Inputs are manga ids, source ids, collections of manga or chapter ids, and
 * sort, status and query values. LogoutTask consumes listMangaIds, listDownloadedIds,
 * deleteDownloadedMangas and deleteMangas by wrapping each in BlockingObservable and reading only
 * the first item.
 */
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
    Observable<Boolean> removeChapters(int mangaId);

    Observable<Boolean> saveManga(Manga manga);

    Observable<Long> fetchMangas(SparseIntArray mangaSourceIds);

    Observable<Integer> getDownloadsCount();

    Observable<Integer> getFavoritesCount();

    Observable<Boolean> resumeAllDownloads();

    Observable<Boolean> sync();

    Observable<Boolean> resumeDownloads(int mangaId);

    Observable<Boolean> updateMangaRead(int mangaId);

    /**
     * LogoutTask passes the HashSet of downloaded ids whose purchase check emitted true, only when
     * that set is non-empty.
     */
    Observable<Boolean> deleteMangas(Collection<Integer> mangaIds);

    Observable<Boolean> removeFavorites(Collection<Integer> mangaIds);

    Observable<Boolean> hasLocalChanges();

    Observable<Boolean> isFavorite(int mangaId);

    /**
     * LogoutTask blocks on first() here. An Observable that completes without emitting makes that
     * wait throw NoSuchElementException instead of returning.
     */
    Observable<Boolean> deleteDownloadedMangas(Collection<Integer> mangaIds);

    Observable<Boolean> removeManga(int mangaId);

    Observable<Boolean> deleteDownloadedManga(int mangaId);

    Observable<Boolean> setFavorite(int mangaId, boolean favorite);

    /**
     * True when the manga's chapter list was never loaded or is older than the sync period.
     */
    boolean isMangaDownloaded(int mangaId);

    Observable<Boolean> deleteLocalFiles(int mangaId);

    Observable<Boolean> hasDownloads(int mangaId);

    Observable<Boolean> isDownloadedManga(int mangaId);

    Observable<Cursor> queryFilteredManga(int sourceId, Map<SourceCategoryMap, Integer> categories,
                                          int status, int sortBy, String query);

    Observable<MangaInfoWrapper> getMangaInfo(int mangaId);

    Observable<Boolean> isLicensed(int mangaId);

    Observable<Boolean> pauseAllDownloads();

    Observable<Cursor> getRelated(boolean forceRefresh, int mangaId);

    Observable<Integer> getUpdatesCount();

    Observable<Boolean> downloadChapters(int mangaId, Collection<Integer> chapterIds);

    Observable<Manga> refresh(int mangaId);

    Observable<Void> fetch();

    Observable<Boolean> clearNewUpdates();

    Observable<Boolean> removeNewChapter(int mangaId, int chapterId);

    Observable<Cursor> queryMangaPaged(int sourceId, int status, int sortBy, String query);

    Observable<Integer> getMangaCount();

    /**
     * LogoutTask reads only the first emitted list and treats a null list as nothing to check.
     */
    Observable<List<Integer>> listDownloadedIds();

    Observable<Boolean> syncMangas(int sourceId);

    Observable<Cursor> getFavoriteMangas(String query);

    Observable<Cursor> getDownloadingMangas();

    Observable<Cursor> queryFavorites(int sortBy, boolean groupBySource, String query);

    Observable<Cursor> queryByTitleAsync(String filter);

    Observable<Manga> getManga(boolean refresh, int mangaId);

    Observable<List<Manga>> listMangas(boolean forceRefresh, int mangaId);

    Observable<Boolean> removeFromLibrary(int sourceId);

    Observable<Boolean> pauseDownloads(int mangaId);

    /**
     * As with listDownloadedIds, LogoutTask takes the first emission, and a null list skips the
     * purchase checks built on it.
     */
    Observable<List<Integer>> listMangaIds();

    Observable<Cursor> getDownloadedMangas(String query);
}
