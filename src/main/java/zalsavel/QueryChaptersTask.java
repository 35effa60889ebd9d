/*
 * Returns a page of the local database for one source, syncing that source first when its local
 * copy is stale. It looks up the MangaSource, runs SyncSourceTask to completion if the last local
 * sync is at least 30 minutes old, then emits the cursor from queryPage with the stored offset,
 * limit and text and completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class QueryChaptersTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl repository;
    private final int sourceId;
    private final int offset;
    private final int limit;
    private final String query;

    @Override
    public final void call(Object given) {
        final MangaRepositoryImpl repo = repository;
        final int source = sourceId;
        final int start = offset;
        final int count = limit;
        final String text = query;
        final Subscriber subscriber = (Subscriber) given;

        BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(source));
        MangaSource mangaSource = (MangaSource) awaiter.first();
        // 1800000 ms is 30 minutes, compared with >=: a source synced 40 minutes ago (2400000 ms)
        // is synced again, one synced 10 minutes ago is not. SyncSourceTask stamps the new sync
        // time, so queries in the next 30 minutes skip this step.
        if (System.currentTimeMillis() - mangaSource.getLastLocalSynced() >= 1800000L) {
            BlockingObservable syncAwaiter = BlockingObservable.from(Observable.create(new SyncSourceTask(repo, source)));
            syncAwaiter.first();
        }

        MangaDao database = repo.database;
        AppPreferences.getAppCountry();
        subscriber.onNext(database.queryPage(source, start, count, text));
        subscriber.onCompleted();

    }


    QueryChaptersTask(final MangaRepositoryImpl repo, final int sourceId, final int offset, final int limit, final String query) {
        repository = repo;
        this.sourceId = sourceId;
        this.offset = offset;
        this.limit = limit;
        this.query = query;
    }

}
