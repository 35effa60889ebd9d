/*
 * Exposes manga source lookups as RxJava Observables. Each one is a task created over this
 * repository that runs when subscribed, once per subscription. The tasks read the database and api
 * fields directly. They call attachCategoryMap or attachHeaders to fill in a source's related rows
 * after loading it.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.SourceHeader;

import java.util.List;
import java.util.Map;
import rx.Observable;

public final class MangaSourceRepository implements MangaSourceService {
    MangaDao database;
    MangaApi api;

    public MangaSourceRepository(Context context) {
        database = OrmliteMRCacheServiceImpl.getInstance(context);
        api = ApiClient.getInstance().getHttpService();
    }

    @Override
    public final Observable<MangaSource> getSource(int sid) {
        return Observable.create(new SourceByIdTask(this, sid));
    }

    @Override
    public final Observable<List<MangaSource>> getInstalledSources() {
        return Observable.create(new SourceListLoader(this));
    }

    @Override
    public final Observable<Map<String, List<MangaSource>>> getSourcesGroupedByLanguage() {
        return Observable.create(new SourcesByLanguageTask(this));
    }

    @Override
    public final Observable<List<MangaSource>> searchSources(String sql) {
        return Observable.create(new SourceByNameCallback(this, sql));
    }

    @Override
    public final Observable<List<MangaSource>> getAllSources() {
        return Observable.create(new SourceSyncCallback(this));
    }

    @Override
    public final Observable<List<MangaSource>> getEnabledSources() {
        return Observable.create(new RecentSourcesLoader(this));
    }

    @Override
    public final Observable<MangaSource> getSelectedSource() {
        return Observable.create(new NewSourceCallback(this));
    }

    @Override
    public final Observable<MangaSource> selectSource(int sid) {
        return Observable.create(new SelectSourceCallback(this, sid));
    }

    @Override
    public final Observable<MangaSource> getSourceById(int sid) {
        return Observable.create(new SourceByIdCallback(this, sid));
    }

    /**
     * Loads the SourceCategoryMap rows whose source_id matches this source and sets them on it.
     * Each row is then pointed back at the same MangaSource instance, so both sides refer to one
     * object. An empty result is still set.
     */
    void attachCategoryMap(MangaSource mangaSource) {
        List<SourceCategoryMap> list = database.queryWhere(mangaSource, SourceCategoryMap.class, "source_id");
        mangaSource.setCategoryMap(list);
        for (SourceCategoryMap scm : list) {
            scm.setSource(mangaSource);
        }
    }

    /**
     * Follows the same pattern as attachCategoryMap, for SourceHeader rows. SourceByIdTask calls
     * only this method, so the sources it emits carry headers but no category map.
     */
    void attachHeaders(MangaSource mangaSource) {
        List<SourceHeader> headers = database.queryWhere(mangaSource, SourceHeader.class, "source_id");
        mangaSource.setHeaders(headers);
        for (SourceHeader header : headers) {
            header.setSource(mangaSource);
        }
    }

    @Override
    public final Observable<String> getSourceNames(int[] sids) {
        return Observable.create(new SourceNamesTask(this, sids));
    }

    @Override
    public final Observable<String> getScript(int id) {
        return Observable.create(new CrawlScriptTask(this, id));
    }

    /**
     * The pictures list goes to the task as given and is read only when the Observable is
     * subscribed.
     */
    @Override
    public final Observable<Boolean> submitCrawledPages(int sourceId, int mangaId , List<String> pictures) {
        return Observable.create(new SubmitCrawledPagesTask(this, sourceId,mangaId, pictures));
    }


}
