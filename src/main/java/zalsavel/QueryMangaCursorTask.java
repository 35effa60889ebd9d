package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;
import java.util.Map;

/**
 * Delivers a filtered database cursor for a source. The source's manga list is downloaded first if
 * the source is not yet complete.
 */
final class QueryMangaCursorTask implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int sourceId;
    private final int limit;
    private final Map filters;
    private final int sortOrder;
    private final String query;

    @Override
    public void ॱ(final Object obj) {
        MangaRepositoryImpl repository = this.repository;
        int sourceId = this.sourceId;
        int limit = this.limit;
        Map filters = this.filters;
        int sortOrder = this.sortOrder;
        String query = this.query;
        final Hd subscriber = (Hd) obj;
        Jf blocking;
        // block until the first value has been emitted
        if (!((MangaSource) (blocking = Jf.ॱ(RepositoryManager.getInstance().getSourceService().getRemoteSourceById(sourceId))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ))).isComplete()) {
            List list = (List) (blocking = Jf.ॱ(Ha.ˎ(new FetchMangaListTask(repository, sourceId)))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
            MangaRepositoryImpl.logger.d("MangaRepository", "Downloaded manga list of source " + sourceId + ": " + list.size());
        }
        AppPreferences.getAppCountry();
        // This method never closes the cursor, so the receiver must close it.
        Cursor queryFiltered = repository.database.queryFiltered(sourceId, limit, filters, sortOrder, query);
        MangaRepositoryImpl.logger.d("MangaRepository", "Loaded manga cursor from database: number of manga=" + queryFiltered.getCount());
        subscriber.ˎ(queryFiltered);
        subscriber.ˊ();
    }

    QueryMangaCursorTask(MangaRepositoryImpl repository, int sourceId, int limit, Map filters, int sortOrder, String query) {
        this.repository = repository;
        this.sourceId = sourceId;
        this.limit = limit;
        this.filters = filters;
        this.sortOrder = sortOrder;
        this.query = query;
    }
}
