package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.SourceHeader;

import java.util.List;
import java.util.Map;

/**
 * Each public method wraps a task that holds this repository and the method's arguments. The tasks
 * read the database and api fields.
 */
public final class MangaSourceRepository implements MangaSourceService {
    MangaDao database;
    MangaApi api;

    public MangaSourceRepository(Context context) {
        database = OrmliteMRCacheServiceImpl.getInstance(context);
        api = ApiClient.getInstance().getHttpService();
    }

    @Override
    public final Ha<MangaSource> getRemoteSourceById(int sid) {
        return Ha.ˎ(new SourceByIdTask(this, sid));
    }

    @Override
    public final Ha<List<MangaSource>> getInstalledSources() {
        return Ha.ˎ(new SourceListLoader(this));
    }

    @Override
    public final Ha<Map<String, List<MangaSource>>> getSourcesGroupedByLanguage() {
        return Ha.ˎ(new SourcesByLanguageTask(this));
    }

    @Override
    public final Ha<List<MangaSource>> searchSources(String sql) {
        return Ha.ˎ(new SourceByNameCallback(this, sql));
    }

    @Override
    public final Ha<List<MangaSource>> getAllSources() {
        return Ha.ˎ(new SourceSyncCallback(this));
    }

    @Override
    public final Ha<List<MangaSource>> getEnabledSources() {
        return Ha.ˎ(new RecentSourcesLoader(this));
    }

    @Override
    public final Ha<MangaSource> getSelectedSource() {
        return Ha.ˎ(new NewSourceCallback(this));
    }

    @Override
    public final Ha<MangaSource> getLocalSourceById(int sid) {
        return Ha.ˎ(new SelectSourceCallback(this, sid));
    }

    @Override
    public final Ha<MangaSource> getSourceById(int sid) {
        return Ha.ˎ(new SourceByIdCallback(this, sid));
    }

    /**
     * Loads the rows whose source_id matches this source and links both ways: the source gets the
     * list, and each entry points back to the source.
     */
    void attachCategoryMap(MangaSource mangaSource) {
        List<SourceCategoryMap> list = database.queryWhere(mangaSource, SourceCategoryMap.class, "source_id");
        mangaSource.setCategoryMap(list);
        for (SourceCategoryMap scm : list) {
            scm.setSource(mangaSource);
        }
    }

    /**
     * Applies the same two-way linking to headers. SourceByIdTask attaches only headers, not the
     * category map.
     */
    void attachHeaders(MangaSource mangaSource) {
        List<SourceHeader> headers = database.queryWhere(mangaSource, SourceHeader.class, "source_id");
        mangaSource.setHeaders(headers);
        for (SourceHeader header : headers) {
            header.setSource(mangaSource);
        }
    }

    @Override
    public final Ha<String> getSourceNames(int[] sids) {
        return Ha.ˎ(new SourceNamesTask(this, sids));
    }

    @Override
    public final Ha<String> getSourceName(int id) {
        return Ha.ˎ(new CrawlScriptTask(this, id));
    }

    @Override
    public final Ha<Boolean> hasMangaMatching(int sourceId, int mangaId , List<String> pictures) {
        return Ha.ˎ(new SubmitCrawledPagesTask(this, sourceId,mangaId, pictures));
    }


}
