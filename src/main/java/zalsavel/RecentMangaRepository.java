/*
 * Serves recent-manga operations as lazy RxJava observables over a local store and a remote API.
 * Each method only wraps a callback object that holds this repository and the method's arguments,
 * so no work runs until someone subscribes. The callbacks then read and write the package-visible
 * fields directly. The store, the API, the cached other-device list, the logger and the read-time
 * comparator are the state those callbacks share.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import rx.Observable;

public final class RecentMangaRepository implements RecentMangaStore {

    /**
     * The sync and clear callbacks set this to null each time they rewrite the
     * "recent-other-device" preference.
     */
    List<RecentManga> cachedOtherDeviceList;
    /**
     * The local database the callbacks use for findById, save and removeById, obtained from
     * OrmliteMRCacheServiceImpl.getInstance.
     */
    MangaDao store;
    MangaApi remoteApi;

    final static ILogger logger = Logger.getLogger();
    /**
     * Sorts ascending by read time; the sync reverses it to put the newest entries first.
     */
    final static Comparator<RecentManga> readTimeComparator = ReadTimeComparator.getInstance();

    public RecentMangaRepository(Context context) {
        this.store = OrmliteMRCacheServiceImpl.getInstance(context);
        this.remoteApi = ApiClient.getInstance().getHttpService();
    }

    /**
     * Every method below returns a cold observable. Each subscription runs its callback anew on
     * the subscribing thread, and several of those callbacks block on other observables or make
     * network calls, so subscribers should run off the main thread.
     */
    @Override
    public final Observable<RecentManga> getRecentManga(int mangaId) {
        return Observable.create(new RecentMangaByIdCallback(this, mangaId));
    }

    @Override
    public final Observable<RecentManga> recordRead(int mangaId, int chapterId, int currentPage) {
        return Observable.create(new RecordReadCallback(this, mangaId, chapterId, currentPage));
    }

    @Override
    public final Observable<Boolean> removeRecentManga(int mangaId) {
        return Observable.create(new RemoveRecentMangaCallback(this, mangaId));
    }

    @Override
    public final Observable<Boolean> deleteRecentManga(int id) {
        return Observable.create(new DeleteRecentMangaTask(this, id));
    }

    @Override
    public final Observable<Boolean> deleteRecentMangas(Collection<Integer> id) {
        return Observable.create(new DeleteRecentMangasKeepTask(this, id));
    }

    @Override
    public final Observable<Boolean> removeRecentMangas(Collection<Integer> mangaIds) {
        return Observable.create(new DeleteRecentMangasTask(this, mangaIds));
    }

    @Override
    public final Observable<List<RecentManga>> fetchRecentMangas(String sortedKey, int limit) {
        return Observable.create(new QueryRecentMangaTask(this, null, 20));
    }

    @Override
    public final Observable<Cursor> searchRecentMangas(String key) {
        return Observable.create(new KeyedLoadCallback(this, key));
    }

    @Override
    public final Observable<Cursor> getRecentMangaCursor() {
        return Observable.create(new RecentMangaCursorCallback(this));
    }

    @Override
    public final Observable<List<RecentManga>> syncRecentMangas() {
        return Observable.create(new RecentMangaSyncCallback(this));
    }

    @Override
    public final Observable<Boolean> updateReadingProgress(int mangaId) {
        return Observable.create(new UpdateReadingProgressCallback(this, mangaId));
    }

    @Override
    public final Observable<Boolean> clearRecentSync() {
        return Observable.create(new ClearRecentSyncCallback(this));
    }
}
