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

    List<MangaChapter> listChapters(int mangaId, boolean ascending);

    long countMangas();

    boolean isDownloading();

    ArrayList listByIds(Collection ids);

    void saveMangas(List<Manga> mangas) throws Exception;

    boolean isEmpty();

    int insertMangas(List<Manga> mangas) throws Exception;

    Cursor queryChapters(int id);

    void deleteManga(int id);

    Cursor queryDownloads(int id);

    Cursor queryMangaById(int id);

    int removeCategory(int id);

    boolean isFirstRun();

    ArrayList listFavorites();

    boolean hasDownloads();

    String getTitle(int id);

    int countChapters(int mangaId);

    Cursor searchManga(String text) throws Exception;

    void bulkInsert(ContentValues values, Long... mangaIds);

    int insertCategoryMaps(List<MangaCategoryMap> maps);

    List<MangaSource> findSources(String title);

    Cursor queryLibrary();

    Cursor queryAll();

    int countAll();

    Cursor queryHistory();

    Cursor queryUnreadMangas();

    ArrayList listAll();

    ArrayList listIds();

    Cursor queryMangaCategories(int id);

    Cursor queryFiltered(int categoryId, int status, Map<SourceCategoryMap, Integer> categories, int sourceId, String excluded);

    Cursor queryRecent();

    Cursor queryByUrl(String url);

    Cursor queryByFlag(int id, boolean flag, String func);

    Cursor queryByFlags(int id, boolean flag, boolean otherFlag);

    Cursor queryByName(String key);

    ArrayList listByKey(String value, int flag);

    Cursor queryByTitle(String key);

    Cursor queryLibrary(int id, boolean flag, String name);

    Cursor queryPage(int id, int offset, int limit, String sort);

    Cursor queryNew();

    Cursor queryCategoryItems(int id);

    Cursor queryAllMangas();

    int updateManga(long id, ContentValues values);

    ArrayList listBySourceId(long sourceId);

    List<DownloadTask> listDownloads(int mangaId);

}
