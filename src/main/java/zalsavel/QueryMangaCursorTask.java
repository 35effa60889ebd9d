/*
 * Produces a database cursor of mangas for one source, filtered, sorted and limited by the given
 * arguments and text query. Before querying, it fetches the source synchronously. If that source
 * is not yet complete, it first runs FetchMangaListTask so the list is downloaded and stored
 * before the query reads it.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class QueryMangaCursorTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int sourceId;
    private final int limit;
    private final Map filters;
    private final int sortOrder;
    private final String query;

    @Override
    public void call(final Object obj) {
        // There is no try block, so exceptions from the source lookup, the fetch or the query are
        // thrown out of call rather than sent to onError.
        MangaRepositoryImpl repository = this.repository;
        int sourceId = this.sourceId;
        int limit = this.limit;
        Map filters = this.filters;
        int sortOrder = this.sortOrder;
        String query = this.query;
        final Subscriber subscriber = (Subscriber) obj;
        BlockingObservable blocking;
        // block until the first value has been emitted
        if (!((MangaSource) (blocking = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(sourceId))).first()).isComplete()) {
            // Runs only for incomplete sources. Because FetchMangaListTask marks a source complete
            // only after a non-empty list, a source with no mangas is fetched again on every
            // query.
            List list = (List) (blocking = BlockingObservable.from(Observable.create(new FetchMangaListTask(repository, sourceId)))).first();
            MangaRepositoryImpl.logger.d("MangaRepository", "Downloaded manga list of source " + sourceId + ": " + list.size());
        }
        AppPreferences.getAppCountry();
        // All five query arguments go straight to queryFiltered. The open cursor is emitted as is,
        // so closing it is left to the subscriber.
        Cursor queryFiltered = repository.database.queryFiltered(sourceId, limit, filters, sortOrder, query);
        MangaRepositoryImpl.logger.d("MangaRepository", "Loaded manga cursor from database: number of manga=" + queryFiltered.getCount());
        subscriber.onNext(queryFiltered);
        subscriber.onCompleted();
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
