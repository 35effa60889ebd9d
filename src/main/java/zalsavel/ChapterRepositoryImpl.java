package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.util.Collection;
import java.util.List;
import rx.Observable;

public final class ChapterRepositoryImpl implements AccountDataSource {

    MangaDao database;
    MangaApi settings;

    public ChapterRepositoryImpl(Context context) {
        super();
        this.database = OrmliteMRCacheServiceImpl.getInstance(context);
        this.settings = ApiClient.getInstance().getHttpService();
        return;
    }

    @Override
    public Observable<Cursor> loadChapterRows(int mangaId, boolean flag) {
        return Observable.create(new MangaUpdateTask(this, mangaId, flag));
    }

    @Override
    public Observable<Cursor> loadMangaCursor(int id) {
        return Observable.create(new ChapterCursorTask(this, id));
    }

    @Override
    public Observable<Cursor> loadChapterCursor(int id) {
        return Observable.create(new GetDbItemTask(this, id));
    }

    @Override
    public Observable<Cursor> loadDownloadCursor(int mangaId, boolean flag) {
        return Observable.create(new MangaLoadTask(this, mangaId, flag));
    }

    @Override
    public Observable<Integer> countPages(int id) {
        return Observable.create(new LastReadChapterTask(this, id));
    }

    @Override
    public Observable<Integer> countChapters(int id) {
        return Observable.create(new ChapterCountTask(this, id));
    }

    @Override
    public Observable<Collection<Integer>> loadChapterIds(int id) {
        return Observable.create(new UpdateInfoTask(this, id));
    }

    @Override
    public Observable<Collection<Integer>> loadPageIds(int id) {
        return Observable.create(new FavoriteNewChaptersTask(this, id));
    }

    @Override
    public Observable<Boolean> deleteChapters(Collection<Long> ids) {
        return Observable.create(new DeleteDownloadsTask(ids));
    }

    @Override
    public Observable<Boolean> isAnyDownloaded(Collection<Integer> ids) {
        return Observable.create(new RemoveDownloadsTask(this, ids));
    }

    @Override
    public Observable<Boolean> areAllDownloaded(Collection<Integer> ids, boolean flag) {
        return Observable.create(new MarkChaptersReadTask(this, ids, flag));
    }

    @Override
    public Observable<List<String>> loadPageUrls(int id, int other) {
        return Observable.create(new ReloadPageUrlsTask(this, id, other));
    }

    @Override
    public Observable<List<String>> loadTagNames(int id, int other) {
        return Observable.create(new PageUrlsTask(this, id, other));
    }

    @Override
    public Observable<MangaChapter> loadChapter(int chapterId) {
        return Observable.create(new GetChapterTask(this, chapterId));
    }

    @Override
    public Observable<List<MangaChapter>> loadChapters(int mangaId, boolean flag) {
        return Observable.create(new LoadMangaTask(this, mangaId, true));
    }
}
