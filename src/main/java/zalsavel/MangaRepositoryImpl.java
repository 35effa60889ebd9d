/*
 * Implements AsyncMangaDao, mostly by wrapping each operation in a lazy Observable built with
 * Observable.create and a task class or with Observable.fromCallable, so the work runs again on
 * every subscription, on whichever thread subscribes. Task classes receive this repository and
 * reach directly into its package-visible state: the database DAO, the remote API service, the
 * per-manga sync time map, the manga cache and the expiring chapter id cache. Several tasks block
 * inside their call on other observables through BlockingObservable. The static helpers compare,
 * merge and index chapter and manga lists for those tasks.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class MangaRepositoryImpl implements AsyncMangaDao {

    static final ILogger logger = Logger.getLogger();

    /**
     * 30 minutes in milliseconds; isMangaDownloaded treats a manga as due once its last sync is
     * older than this.
     */
    private final static long SYNC_PERIOD = 1800000L;

    /**
     * Local store used by all task classes; obtained as a singleton in the constructor.
     */
    MangaDao database;
    MangaApi remoteSource;

    /**
     * Last sync time in epoch milliseconds per manga id, read by isMangaDownloaded; an absent
     * entry counts as never synced.
     */
    Map<Integer, Long> lastSyncTimes;
    /**
     * In-memory mangas keyed by id; saving a manga and loading mangas remotely both remove the
     * affected ids here.
     */
    Map<Integer, Manga> mangaCache;

    /**
     * Chapter id lists keyed by an int id; built in the constructor so each entry lapses 3 minutes
     * after it is put.
     */
    ExpiringMap<Integer, List<Integer>> chapterIdsCache;

    /**
     * Starts the installation check in the background, then wires the DAO singleton and the HTTP
     * service. The two maps are concurrent because the Observable tasks that share them can run on
     * different threads.
     */
    public MangaRepositoryImpl(Context context) {
        InstallationChecksum.checkInstallationAsync();
        this.database = OrmliteMRCacheServiceImpl.getInstance(context);
        this.remoteSource = ApiClient.getInstance().getHttpService();

        lastSyncTimes = new ConcurrentHashMap<>();
        mangaCache = new ConcurrentHashMap<>();
        ExpiringMap.Builder builder = ExpiringMap.builder();
        TimeUnit unit = TimeUnit.MINUTES;
        builder.expiration(3L, unit);
        // CREATED counts the 3 minutes from insertion or replacement, so reading an entry does not
        // extend its life.
        builder.expirationPolicy(ExpirationPolicy.CREATED);
        chapterIdsCache = builder.build();
    }

    /**
     * Emits true once SaveMangaTask has written the manga and evicted its cache entry; nothing is
     * written until subscription.
     */
    @Override
    public Observable<Boolean> saveManga(final Manga manga) {
        return Observable.create(new SaveMangaTask(this, manga));
    }

    @Override
    public Observable<Manga> getManga(final boolean refresh, final int mangaId) {
        return Observable.create(new MangaLoader(this, mangaId, refresh));
    }

    @Override
    public Observable<Manga> refresh(final int mangaId) {
        return Observable.create(new LoadMangaInfoTask(this, mangaId));
    }

    /**
     * Copies the read state of chapters found in both lists from the old list to the new one.
     *
     * @param oldChapterList The chapter list the read state is taken from
     * @param chapterList    The new chapter list (updating)
     */
    static void copyReadState(List<MangaChapter> oldChapterList, List<MangaChapter> chapterList) {
        // A null or empty list on either side leaves the new list untouched.
        if (oldChapterList == null || oldChapterList.size() == 0) return;
        if (chapterList == null || chapterList.size() == 0) return;

        // Maps each old chapter id to its position, so each new chapter is found by binary search
        // instead of a scan of the old list; with a repeated id the last position wins.
        SparseIntArray oldChapterIdSet = new SparseIntArray();
        Integer index = 0;
        for (MangaChapter chapter : oldChapterList) {
            oldChapterIdSet.put(chapter.getId(), index++);
        }

        for (MangaChapter chapter : chapterList) {
            // Ids missing from the old list give -1 and keep their own read flag. Example: old [10
            // read, 11 unread], new [11, 12, 10] leaves 11 unread, 12 as it was and 10 read.
            Integer newIndex = oldChapterIdSet.get(chapter.getId(), -1);
            if (newIndex >= 0) {
                chapter.setRead(oldChapterList.get(newIndex).isRead());
            }
        }
    }

    @Override
    public Observable<MangaInfoWrapper> getMangaInfo(final int chapterId) {
        return Observable.create(new UpdateMangaInfoTask(this, chapterId));
    }

    @Override
    public Observable<Boolean> isLicensed(final int mangaId) {
        return Observable.create(new CheckLicenseTask(this, mangaId));
    }

    @Override
    public Observable<Boolean> removeManga(final int mangaId) {
        return Observable.create(new DeleteMangaTask(this, mangaId));
    }

    /**
     * True when the manga has no recorded sync or was last synced more than 30 minutes ago. The
     * test is strict, so exactly 1800000 ms since the sync still gives false; synced 31 minutes
     * ago gives 1860000 > 1800000, so true.
     */
    @Override
    public boolean isMangaDownloaded(int mangaId) {
        Long lastSynced = lastSyncTimes.get(mangaId);
        boolean result = lastSynced == null || (System.currentTimeMillis() - lastSynced) > SYNC_PERIOD;
        return result;
    }

    @Override
    public Observable<Cursor> queryFilteredManga(final int offset, final Map<SourceCategoryMap, Integer> sortBy, final int sortOrder,
                                                 final int limit, final String language) {
        return Observable.create(new QueryMangaCursorTask(this, offset, sortOrder, sortBy, limit, language));
    }

    @Override
    public Observable<Boolean> syncMangas(int mangaId) {
        return Observable.create(new UpdateMangaListTask(this, mangaId));
    }

    /**
     * Emits the largest lastUpdate among the remotely fetched mangas, which are stored locally on
     * the way; keys of mangaIds are manga ids, values their source orders.
     */
    @Override
    public Observable<Long> fetchMangas(SparseIntArray mangaIds) {
        return Observable.create(new LatestUpdateTask(this, mangaIds));
    }

    /**
     * QueryChaptersTask may block on a full source sync before it queries, when the source's last
     * local sync is 30 minutes old or more.
     */
    @Override
    public Observable<Cursor> queryMangaPaged(final int startIndex, final int pageSize, int sourceOrder, final String country) {
        return Observable.create(new QueryChaptersTask(this, startIndex, pageSize, sourceOrder, country));
    }

    /**
     * Emits the row count of the database page query for the preferred source order, via
     * CountLibraryTask.
     */
    @Override
    public Observable<Integer> getUpdatesCount() {
        return Observable.create(new CountLibraryTask(this));
    }

    /**
     * Runs SyncSourceTask with mangaId as its source id and emits whether a new list of latest
     * updates was stored.
     */
    @Override
    public Observable<Boolean> removeFromLibrary(final int mangaId) {
        return Observable.create(new SyncSourceTask(this, mangaId));
    }

    @Override
    public Observable<List<Manga>> listMangas(final boolean forceRefresh, final int chapterId) {
        return Observable.create(new DiscoveryMangaLoader(this, chapterId, forceRefresh));
    }

    /**
     * Emits a MatrixCursor built from the DiscoveryMangaLoader list; the subscribing thread waits
     * for that list.
     */
    @Override
    public Observable<Cursor> getRelated(final boolean forceRefresh, final int mangaId) {
        return Observable.create(new MangaCursorTask(this, forceRefresh, mangaId));
    }

    @Override
    public Observable<Integer> getDownloadsCount() {
        return Observable.create(new FavoriteCountLoader(this));
    }

    @Override
    public Observable<Boolean> isDownloadedManga(int mangaId) {
        return Observable.create(new CursorContainsId(this, mangaId));
    }

    @Override
    public Observable<Boolean> hasDownloads(int mangaId) {
        return Observable.fromCallable(() -> {
            // A task counts while it is neither deleted nor removed (control 2).
            Cursor tasks = database.queryTasks(mangaId);
            // The finally block closes the cursor also when the loop returns true at the first
            // matching row.
            try {
                for (boolean hasRow = tasks.moveToFirst(); hasRow; hasRow = tasks.moveToNext()) {
                    int control = tasks.getInt(tasks.getColumnIndex("control"));
                    boolean deleted = tasks.getInt(tasks.getColumnIndex("deleted")) == 1;
                    if (DownloadStatus.isControllable(control, deleted)) {
                        return true;
                    }
                }
                return false;
            } finally {
                tasks.close();
            }
        });
    }

    @Override
    public Observable<Boolean> setFavorite(int mangaId, boolean favorite) {
        return Observable.create(new FavoriteSetter(this, mangaId, favorite));
    }

    @Override
    public Observable<Boolean> removeFavorites(Collection<Integer> mangaIds) {
        return Observable.create(new FavoritesRemover(this, mangaIds));
    }

    @Override
    public Observable<Boolean> isFavorite(final int mangaId) {
        return Observable.create(new FavoriteExistsChecker(this, mangaId));
    }

    @Override
    public Observable<Cursor> queryFavorites(final int sortBy, final boolean groupBySource, final String query) {
        return Observable.create(new FavoriteQuery(this, sortBy, groupBySource, query));
    }

    @Override
    public Observable<Cursor> queryByTitleAsync(final String title) {
        return Observable.create(new QueryLoader(this, title));
    }

    /**
     * The long count from the database is cast to int when the Callable runs on subscription.
     */
    @Override
    public Observable<Integer> getFavoritesCount() {
        // Favorites with new chapters, the number the favorites badge shows.
        return Observable.fromCallable(() -> (int) database.getUnreadCount());
    }

    @Override
    public Observable<Boolean> sync() {
        return Observable.create(new FavoritesSyncer(this));
    }

    /**
     * Pushes the database's unread count to the launcher badge: BadgeUtil always gets the count,
     * and when BadgeUtil finds an activity name a launcher broadcast is sent as well. A count of 0
     * sends the message 0 with SHOW_MESSAGE false; any other count sends the count as text with
     * SHOW_MESSAGE true.
     */
    void updateBadge() {
        long unread = this.database.getUnreadCount();
        if (unread == 0L) {
            Context context = App.getInstance().component.getContext();
            BadgeUtil.setCount(context, 0);
            String activityName = BadgeUtil.getActivityName(context);
            if (activityName != null) {
                // Sony Ericsson launcher badge
                final Intent intent = new Intent();
                intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", activityName);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "0");
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
                context.sendBroadcast(intent);
            }
        } else {
            Context context = App.getInstance().component.getContext();
            // The long count is narrowed to int here and again for the broadcast message below.
            BadgeUtil.setCount(context, (int) unread);
            String activityName = BadgeUtil.getActivityName(context);
            if (activityName != null) {
                // Sony Ericsson launcher badge
                final Intent intent = new Intent();
                intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", activityName);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf((int) unread));
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public Observable<Boolean> pauseAllDownloads() {
        return Observable.fromCallable(() -> {
            // Every task still queued or running is paused.
            ArrayList<Long> ids = new ArrayList<>();
            Cursor tasks = database.queryFiltered();
            try {
                for (boolean hasRow = tasks.moveToFirst(); hasRow; hasRow = tasks.moveToNext()) {
                    ids.add(tasks.getLong(tasks.getColumnIndex("id")));
                }
            } finally {
                // The cursor is closed before DownloadManager is called, so it is not held open
                // while tasks are paused.
                tasks.close();
            }
            // With no ids DownloadManager is not called and the Observable emits false.
            if (ids.isEmpty()) {
                return false;
            }
            DownloadManager.getInstance().pauseTasks(ids.toArray(new Long[ids.size()]));
            return true;
        });
    }

    /**
     * Fetches full info for the mangas in one remote call, attaches each one's MangaSource, stores
     * the mangas and then their chapters, and returns the remote list as received. Keys of the
     * argument are manga ids and values their source orders; exceptions from the remote call, the
     * source lookup or the database propagate to the caller.
     */
    List<Manga> loadMangasFromRemote(SparseIntArray mangasAndSourceOrders) throws Exception {
        List<Long> ranks = new ArrayList<>();
        List<Integer> mangaIds = new ArrayList<>();
        for (int i = 0; i < mangasAndSourceOrders.size(); ++i) {
            // The ranks list runs parallel to mangaIds with one 0 per id; for {42 to 3, 57 to 1}
            // the call sends ids [42, 57] and ranks [0, 0].
            ranks.add(0L);
            mangaIds.add(mangasAndSourceOrders.keyAt(i));
        }

        List<Manga> mangas = remoteSource.getMultipleMangaInfo(mangaIds, ranks);
        List<Manga> mangasToSave = new ArrayList<>();
        List<MangaChapter> chaptersToSave = new ArrayList<>();

        // request for source info after get manga
        for (Manga m : mangas) {
            // Null entries in the response are skipped here but stay in the returned list.
            if (m == null) continue;

            // Looks up the source order by the id the server returned; an id absent from the
            // argument yields 0.
            int sourceOrder = mangasAndSourceOrders.get(m.getId());
            // Blocks on the source repository for each manga in turn.
            BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(sourceOrder));
            MangaSource s = (MangaSource) awaiter.first();
            m.setSource(s);
            mangasToSave.add(m);
            chaptersToSave.addAll(m.getChapters());
            mangaCache.remove(m.getId());
        }

        // Both lists are written once after the loop, mangas before chapters.
        database.saveAll(mangasToSave);
        database.saveAll(chaptersToSave);

        return mangas;
    }

    /**
     * Returns the ids of chapters in the new list that are missing from the old list.
     * Returns an empty list when the old list is null or empty.
     *
     * @param oldChapterList The stored chapter list
     * @param chapterList    The new chapter list (updating)
     */
    static ArrayList<Integer> newChapterIds(List<MangaChapter> oldChapterList, List<MangaChapter> chapterList) {
        // Example: old ids [1, 2] and new ids [2, 3, 4] give [3, 4].
        ArrayList<Integer> newIds = new ArrayList<>();
        if (oldChapterList == null || oldChapterList.size() == 0) {
            return newIds;
        }

        // Presence set of stored ids; a missing key reads as false, so every id not stored is
        // collected, repeats in the new list included.
        SparseBooleanArray storedChapterIds = new SparseBooleanArray();
        for (MangaChapter chapter : oldChapterList) {
            storedChapterIds.put(chapter.getId(), true);
        }

        for (MangaChapter chapter : chapterList) {
            if (!storedChapterIds.get(chapter.getId())) {
                newIds.add(chapter.getId());
            }
        }
        return newIds;
    }

    static SparseArray<Manga> indexById(List<Manga> mangaList) {
        // Sized to the list up front; a repeated id keeps the manga that comes last in the list.
        SparseArray<Manga> mangaIds = new SparseArray<>(mangaList.size());
        for (Manga manga : mangaList) {
            mangaIds.put(manga.getId(), manga);
        }
        return mangaIds;
    }

    @Override
    public Observable<Boolean> deleteLocalFiles(int mangaId) {
        return Observable.fromCallable(() -> {
            // The manga leaves the downloaded library; its task folders go with the tasks.
            database.removeById(Integer.valueOf(mangaId), MangaDownloadInfo.class);
            // True is emitted whenever removeById returns; an exception from it reaches
            // subscribers through fromCallable's onError.
            return true;
        });
    }

    @Override
    public Observable<Boolean> downloadChapters(int mangaId, Collection<Integer> chapterIds) {
        return Observable.create(new DownloadChaptersTask(this, mangaId, chapterIds));
    }

    /**
     * Compares two chapters by their order value.
     */
    static int compareByOrder(MangaChapter chapter, MangaChapter other) {
        // Negative when chapter comes first: orders 3 and 5 give -2, so sorting with this lists
        // chapters in ascending order.
        return chapter.getOrder() - other.getOrder();
    }

    @Override
    public Observable<Cursor> getDownloadedMangas(final String term) {
        return Observable.create(new PreferenceWriteTask(this, term));
    }

    /**
     * Hands the ids and subscriber to runDownloads, which reports failure as false rather than
     * through onError.
     */
    @Override
    public Observable<Boolean> deleteMangas(final Collection<Integer> downloadIds) {
        return Observable.create(subscriber -> runDownloads(downloadIds, (Subscriber) subscriber));
    }

    /**
     * Removes download tasks associated with the given ids.
     *
     * @param downloadIds Ids to remove
     */
    static void runDownloads(Collection downloadIds, Subscriber subscriber) {
        boolean success = true;
        try {
            DownloadManager.getInstance().removeTasks(downloadIds);
        } catch (Exception e) {
            // Any exception from removeTasks becomes false; onNext and onCompleted still run, so
            // no onError comes from here.
            success = false;
        }
        subscriber.onNext(success);
        subscriber.onCompleted();
    }

    /**
     * Deletes the stored chapter lists of the given mangas and emits true.
     */
    void loadByIds(Collection mangaIds, Subscriber subscriber) {
        for (Object mangaId : mangaIds) {
            // Each element is cast to Integer; clearing stops at the first failure and then
            // nothing is emitted.
            database.clearChapters((Integer) mangaId);
        }
        subscriber.onNext(Boolean.TRUE);
        subscriber.onCompleted();
    }

    @Override
    public Observable<Boolean> removeChapters(final int mangaId) {
        return Observable.create(new ChapterStatusTask(this, mangaId));
    }

    @Override
    public Observable<Cursor> getFavoriteMangas(final String query) {
        return Observable.fromCallable(() -> database.queryNewChapterFavorites(query));
    }

    @Override
    public Observable<Integer> getMangaCount() {
        return Observable.create(new CountCachedItemsTask(this));
    }

    @Override
    public Observable<Boolean> pauseDownloads(int mangaId) {
        return Observable.create(new CancelMangaDownloadsTask(this, mangaId));
    }

    @Override
    public Observable<Boolean> resumeDownloads(final int mangaId) {
        return Observable.create(new DeleteMangaDownloadsTask(this, mangaId));
    }

    @Override
    public Observable<Boolean> deleteDownloadedManga(int id) {
        return Observable.create(new IsChapterDownloadedTask(this, id));
    }

    /**
     * Deletes every download of the manga not deleted yet, finished ones included. A failure is
     * logged and reported as false instead of thrown.
     */
    boolean removeDownloads(int mangaId) {
        // An empty id list still reaches deleteTasks, as an empty array.
        List<Long> downloadIds = loadDownloadIds(mangaId, true);
        boolean success = true;

        try {
            DownloadManager.getInstance().deleteTasks(downloadIds.toArray(new Long[downloadIds.size()]));
        } catch (Exception e) {
            logger.e("MangaRepository", "remove download manga error", e);
            success = false;
        }

        return success;
    }

    /**
     * Returns an empty list when the query gives no cursor. Otherwise it collects ids of downloads
     * that are still controllable (not deleted) and, unless withFinished, unfinished.
     */
    ArrayList loadDownloadIds(int mangaId, boolean withFinished) {
        Cursor downloads = database.queryTasks(mangaId);
        if (downloads == null) {
            return new ArrayList();
        }

        ArrayList<Long> ids = new ArrayList<>();
        try {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and an empty list comes back.
            downloads.moveToFirst();
            while (!downloads.isAfterLast()) {
                // Column indexes are looked up by name on every row.
                int index = downloads.getColumnIndex("status");
                int status = downloads.getInt(index);

                index = downloads.getColumnIndex("control");
                int control = downloads.getInt(index);

                index = downloads.getColumnIndex("deleted");
                boolean deleted = downloads.getInt(index) == 1;

                index = downloads.getColumnIndex("id");
                long id = downloads.getLong(index);

                // Example: a completed, controllable row is skipped when withFinished is false and
                // kept when it is true; a row that is not controllable is never kept.
                if ((withFinished || !DownloadStatus.isCompleted(status)) && DownloadStatus.isControllable(control, deleted)) {
                    ids.add(id);
                }
                downloads.moveToNext();
            }
        } finally {
            // Closed in finally, so the cursor is released even if a column read throws.
            if (!downloads.isClosed()) {
                downloads.close();
            }
        }

        return ids;
    }

    @Override
    public Observable<Boolean> deleteDownloadedMangas(Collection<Integer> ids) {
        return Observable.create(new RemoveChaptersTask(this, ids));
    }

    @Override
    public Observable<Boolean> hasLocalChanges() {
        return Observable.create(new RefreshFavoritesTask(this));
    }

    @Override
    public Observable<List<Integer>> listDownloadedIds() {
        return Observable.create(new ListAllIdsTask(this));
    }

    @Override
    public Observable<List<Integer>> listMangaIds() {
        return Observable.create(new ListFavoriteIdsTask(this));
    }

    @Override
    public Observable<Boolean> removeNewChapter(int mangaId, int chapterId) {
        return Observable.create(new RemoveNewChapterTask(this, mangaId, chapterId));
    }

    @Override
    public Observable<Boolean> updateMangaRead(int mangaId) {
        return Observable.create(new ClearNewChaptersTask(this, mangaId));
    }

    @Override
    public Observable<Boolean> clearNewUpdates() {
        return Observable.create(new LoadMangaIdsTask(this));
    }

    @Override
    public Observable<Boolean> resumeAllDownloads() {
        return Observable.create(new UpdateAllSourcesTask(this));
    }

    @Override
    public Observable<Cursor> getDownloadingMangas() {
        return Observable.fromCallable(() -> database.queryNew());
    }

    @Override
    public Observable<Void> fetch() {
        return Observable.create(new InitRepositoryTask(this));
    }

}
