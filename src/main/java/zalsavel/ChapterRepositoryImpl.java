/*
 * Exposes chapter queries and updates as RxJava Observables, most built with Observable.create
 * around a per-operation OnSubscribe task. Nothing runs until a subscriber attaches, and each new
 * subscription runs its task again. The tasks that receive this repository use it to reach its
 * local store and HTTP service fields. syncChapters is the one method that composes an existing
 * Observable instead of creating a task.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Collection;
import java.util.List;
import rx.Observable;

public final class ChapterRepositoryImpl implements AccountDataSource {

    /**
     * Local store handle from OrmliteMRCacheServiceImpl. Tasks such as GetChapterTask read it
     * directly, so it must be set before any Observable returned here is subscribed.
     */
    MangaDao database;
    /**
     * HTTP service from ApiClient. It is package-private so tasks in this package can call it
     * directly.
     */
    MangaApi settings;

    public ChapterRepositoryImpl(Context context) {
        super();
        this.database = OrmliteMRCacheServiceImpl.getInstance(context);
        this.settings = ApiClient.getInstance().getHttpService();
        return;
    }

    @Override
    public Observable<Cursor> getChapterCursor(int mangaId, boolean flag) {
        return Observable.create(new MangaUpdateTask(this, mangaId, flag));
    }

    @Override
    public Observable<Cursor> getDownloadChapterCursor(int id) {
        return Observable.create(new ChapterCursorTask(this, id));
    }

    @Override
    public Observable<Cursor> getDownloadingChapters(int id) {
        return Observable.create(new GetDbItemTask(this, id));
    }

    @Override
    public Observable<Cursor> getDownloadedChapterCursor(int mangaId, boolean flag) {
        return Observable.create(new MangaLoadTask(this, mangaId, flag));
    }

    @Override
    public Observable<Integer> getFirstChapterId(int id) {
        return Observable.create(new LastReadChapterTask(this, id));
    }

    @Override
    public Observable<Integer> countChapters(int id) {
        return Observable.create(new ChapterCountTask(this, id));
    }

    @Override
    public Observable<Collection<Integer>> getNewChapterIds(int id) {
        return Observable.create(new UpdateInfoTask(this, id));
    }

    @Override
    public Observable<Collection<Integer>> getFavoriteNewChapterIds(int id) {
        return Observable.create(new FavoriteNewChaptersTask(this, id));
    }

    @Override
    public Observable<Boolean> deleteTasks(Collection<Long> ids) {
        // Unlike the other tasks here, this one gets only the ids and no repository reference, so
        // it cannot reach this instance's store or HTTP service.
        return Observable.create(new DeleteDownloadsTask(ids));
    }

    @Override
    public Observable<Boolean> deleteChapters(Collection<Integer> ids) {
        return Observable.create(new RemoveDownloadsTask(this, ids));
    }

    @Override
    public Observable<Boolean> markRead(Collection<Integer> ids, boolean flag) {
        return Observable.create(new MarkChaptersReadTask(this, ids, flag));
    }

    @Override
    public Observable<List<String>> reloadChapterPages(int id, int other) {
        return Observable.create(new ReloadPageUrlsTask(this, id, other));
    }

    @Override
    public Observable<List<String>> getChapterPages(int id, int other) {
        return Observable.create(new PageUrlsTask(this, id, other));
    }

    @Override
    public Observable<MangaChapter> getChapter(int chapterId) {
        return Observable.create(new GetChapterTask(this, chapterId));
    }

    @Override
    public Observable<List<MangaChapter>> listChapters(int mangaId, boolean flag) {
        return Observable.create(new LoadMangaTask(this, mangaId, flag));
    }

    @Override
    public Observable<Boolean> syncChapters(boolean onlyWhenStale, int mangaId) {
        AsyncMangaDao mangaRepository = RepositoryManager.getInstance().getMangaRepository();
        // With onlyWhenStale set and the manga not downloaded, this emits false without any
        // request. For example, (true, 42) for a non-downloaded manga 42 never calls getMangaInfo.
        if (onlyWhenStale && !mangaRepository.isMangaDownloaded(mangaId)) {
            return Observable.just(Boolean.FALSE);
        }
        // Any fetched info maps to true and any error from the fetch maps to false. The result is
        // a single Boolean, and failures of getMangaInfo never reach onError.
        return mangaRepository.getMangaInfo(mangaId)
                .map(wrapper -> Boolean.TRUE)
                .onErrorReturn(throwable -> Boolean.FALSE);
    }
}
