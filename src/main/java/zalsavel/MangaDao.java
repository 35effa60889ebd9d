/*
 * Declares the synchronous data access layer for manga, chapters, categories, sources and download
 * tasks, extending ModelCache. Methods return results directly as Cursors, lists, counts or
 * affected-row ints, with no Observable wrapping. Only saveMangas, insertMangas and searchManga
 * declare checked exceptions. Several methods return raw ArrayList, so callers must cast elements
 * themselves.
 */
package zalsavel;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface MangaDao extends ModelCache {

    List<MangaChapter> getChapters(int mangaId, boolean ascending);

    long getUnreadCount();

    boolean hasCleanupTask();

    /**
     * Both the argument and the result are raw types, so the element types are fixed only by the
     * implementation and its callers.
     */
    ArrayList listTaskIds(Collection chapterIds);

    void saveMangas(List<Manga> mangas) throws Exception;

    boolean hasSyncFavoriteTask();

    int insertMangas(List<Manga> mangas) throws Exception;

    Cursor queryTasks(int mangaId);

    void deleteManga(int id);

    Cursor queryDownloadableChapters(int mangaId);

    Cursor queryFilteredFor(int mangaId);

    int clearChapters(int mangaId);

    boolean hasCheckParseAccountTask();

    ArrayList listFavorites();

    boolean hasSyncMangasTask();

    String getCategoriesStr(int mangaId);

    int clearUpdates(int sourceId);

    Cursor searchManga(String text) throws Exception;

    /**
     * Varargs lets callers pass one id, several ids, or a Long array. The elements are boxed, so
     * an individual id can be null.
     */
    void updateByIds(ContentValues values, Long... taskIds);

    int deleteCategoryMaps(List<MangaCategoryMap> maps);

    List<MangaSource> findSources(String title);

    Cursor queryScheduledTasks();

    Cursor queryStatus();

    int countTasks();

    Cursor queryFiltered();

    Cursor queryCompletedTasks();

    ArrayList listAll();

    ArrayList listIds();

    Cursor queryStatusFor(int mangaId);

    /**
     * This overload differs from the no-argument queryFiltered by taking category, status,
     * category map, source and an excluded string.
     */
    Cursor queryFiltered(int categoryId, int status, Map<SourceCategoryMap, Integer> categories, int sourceId, String excluded);

    Cursor queryDeletedTasks();

    Cursor queryNewChapterFavorites(String query);

    Cursor queryMangaSorted(int sort, boolean groupBySource, String query);

    /**
     * The two flags select downloaded-only chapters and sort direction in one call. getChapters
     * offers the ascending choice as a list instead.
     */
    Cursor loadMangaChapters(int mangaId, boolean downloadedOnly, boolean ascending);

    Cursor queryByName(String key);

    ArrayList queryRecentManga(String query, int limit);

    Cursor queryByTitle(String key);

    Cursor queryFavorites(int sort, boolean groupBySource, String query);

    Cursor queryPage(int id, int offset, int limit, String sort);

    Cursor queryNew();

    Cursor queryCategoryItems(int id);

    Cursor getFavoritesCursor();

    int updateRequest(long requestId, ContentValues values);

    ArrayList getRequestUris(long taskId);

    List<DownloadTask> getTasksByChapter(int chapterId);

    Cursor queryMissingMangaIds(String query);

    Cursor queryTaskPoolEntries();

}
