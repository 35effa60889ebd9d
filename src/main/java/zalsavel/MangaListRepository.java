/*
 * Serves three manga lists per source id (recommended, popular and reading), each backed by its
 * own JSON file cache. Each get method returns a task that reads its cache under that feed's lock.
 * If the read comes back empty, the task runs the matching refresh task synchronously and reads
 * again. Each refresh method returns that fetch-and-write task alone. The tasks use database, api
 * and the locks directly, along with the static helpers here.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;

/**
 * Implementation to provide local cache on top of {@link MangaApi} and {@link MangaDao}
 */
public final class MangaListRepository implements FeaturedRepository {
    private static final ILogger logger = Logger.getLogger();
    MangaDao database;
    MangaApi api;
    /**
     * Each feed has one lock. The read tasks hold it across the check, the refresh and the
     * re-read, so concurrent readers of a feed wait instead of fetching twice. A lock covers every
     * source id of its feed, and the refresh methods alone do not take it.
     */
    final Object recommendLock = new Object();
    final Object popularLock = new Object();
    final Object readingLock = new Object();

    public MangaListRepository(Context context) {
        database = OrmliteMRCacheServiceImpl.getInstance(context);
        api = ApiClient.getInstance().getHttpService();
    }

    /**
     * Cache the list and fetch the mangas
     */
    @Override
    public final Observable<Cursor> getForYouCursor(int sourceId) {
        return Observable.create(new RecommendMangaTask(this, sourceId));
    }

    /**
     * Fetch the mangas from server
     */
    @Override
    public final Observable<Boolean> refreshForYou(int sourceId) {
        return Observable.create(new DiscoveryMangaTask(this, sourceId));
    }

    /**
     * Read the cached mangas, refreshing the cache when it has expired
     */
    @Override
    public final Observable<Cursor> getPopularCursor(int sourceId) {
        return Observable.create(new PopularMangaTask(this, sourceId));
    }

    /**
     * Fetch the latest mangas from server
     */
    @Override
    public final Observable<Boolean> refreshPopular(int sourceId) {
        return Observable.create(new WeeklyMangaTask(this, sourceId));
    }

    /**
     * Read the cached mangas, refreshing the cache when it has expired
     */
    @Override
    public final Observable<Cursor> getRightNowFeatured(int sourceId) {
        return Observable.create(new ReadingMangaTask(this, sourceId));
    }

    /**
     * Fetch the latest mangas from server
     */
    @Override
    public final Observable<Boolean> refreshRightNowFeatured(int sourceId) {
        return Observable.create(new RealtimeMangaTask(this, sourceId));
    }

    /**
     * Columns are source_id, _id, name and author. The list must be non-null and hold only
     * MangaMinimumInfo, or the loop or the cast throws.
     */
    static MatrixCursor toMatrixCursor(List list) {
        MatrixCursor mc = new MatrixCursor(new String[]{"source_id", BaseColumns._ID, "name", "author"});
        for (Object obj : list) {
            MangaMinimumInfo manga = (MangaMinimumInfo) obj;
            mc.addRow(new Object[]{manga.getSourceId(), manga.getMangaId(), manga.getName(), manga.getAuthor()});
        }

        return mc;
    }

    /**
     * Each Manga must have a non-null getSource(). The columns are those of toMatrixCursor plus
     * totalChapters and categories.
     */
    static MatrixCursor toMangaMatrixCursor(ArrayList mangas) {
        MatrixCursor mc = new MatrixCursor(new String[]{"source_id", BaseColumns._ID, "name", "author" ,"totalChapters","categories"});
        for (Object obj : mangas) {
            Manga manga = (Manga) obj;
            mc.addRow(new Object[]{manga.getSource().getId(), manga.getId(), manga.getName(), manga.getAuthor(), manga.getTotalChapters(), manga.getCategoriesStr()});
        }

        return mc;
    }

    /**
     * Returns null when the cache read yields null or an empty string, and the read tasks treat
     * that as missing or expired. Otherwise it parses a JSON array into MangaMinimumInfo items and
     * throws JSONException on malformed data.
     */
    static ArrayList readCachedMangaList(String cacheName, long cacheTime) throws JSONException {
        String cachedData = FileCacheUtils.read(cacheName, cacheTime);
        if (TextUtils.isEmpty(cachedData)) {
            return null;
        }
        JSONArray remaining = new JSONArray(cachedData);
        ArrayList mangas = new ArrayList(remaining.length());
        for (int i = 0; i < remaining.length(); ++i) {
            JSONObject manga = remaining.getJSONObject(i);
            mangas.add(MangaMinimumInfo.fromJson(manga));
        }
        return mangas;
    }

    static void writeCachedMangaList(String cacheName, List<MangaMinimumInfo> arrayList) throws JSONException {
        JSONArray jArrays = new JSONArray();
        for (MangaMinimumInfo manga : arrayList) {
            jArrays.put(manga.toJson());
        }
        FileCacheUtils.write2(cacheName, jArrays.toString());

    }



    /**
     * msid comes from the type argument, not from each manga. RecommendMangaTask later reads this
     * file back through readCachedMangaList.
     */
    static void writeCachedMangaListWithSource(String cacheName, List<Manga> arrayList,int type) throws JSONException {
        JSONArray jArrays = new JSONArray();
        for (Manga manga : arrayList) {
            JSONObject j=new JSONObject();
            j.put("msid",type);
            j.put("mid",manga.getId());
            j.put("name",manga.getName());
            j.put("author",manga.getAuthor());

            jArrays.put(j);
        }
        FileCacheUtils.write2(cacheName, jArrays.toString());

    }

    /**
     * For example, flag 5 gives "recommend_5.json". The other two names follow the same pattern,
     * so each feed and source id gets its own file.
     */
    static String recommendCacheName(int flag) {
        return "recommend_" + flag + ".json";
    }

    static String popularCacheName(int flag) {
        return "popular_" + flag + ".json";
    }

    static String readingCacheName(int flag) {
        return "reading_" + flag + ".json";
    }

}
