/*
 * Brings one source's local data up to date and emits whether a fresh list of latest updates was
 * stored. Steps run in order, each blocking until the previous one finishes: look up the source,
 * fetch its manga list when the source is not complete, run UpdateMangaListTask, then replace the
 * source's stored latest updates and stamp its last local sync time.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class SyncSourceTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl repository;
    private final int sourceId;

    @Override
    public final void call(Object given) {
        final MangaRepositoryImpl repo = repository;
        final int chapterId = sourceId;
        final Subscriber subscriber = (Subscriber) given;

        BlockingObservable sourceAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(chapterId));
        // Errors from this lookup or from FetchMangaListTask are thrown out of call, not sent
        // through onError.
        MangaSource source = (MangaSource) sourceAwaiter.first();

        if (!source.isComplete()) {
            BlockingObservable awaiter = BlockingObservable.from(Observable.create(new FetchMangaListTask(repo, chapterId)));
            awaiter.first();
        }

        LogUtils.log("syncLatestUpdates");
        boolean updated = false;

        try {
            BlockingObservable awaiter = BlockingObservable.from(Observable.create(new UpdateMangaListTask(repo, chapterId)));
            awaiter.first();
        } catch (Exception e) {
            // a failure here does not stop the sync
        }

        try {
            List updates = ApiClient.getInstance().getHttpService().getLatestUpdates(AppPreferences.getAppCountry(), chapterId);
            // A null response keeps the stored updates and emits false; a non-null list, even an
            // empty one, clears them first and emits true.
            if (updates != null) {
                updated = true;
                repo.database.clearUpdates(chapterId);
                repo.database.saveAll(updates);
            }

            // The sync time is written even when no updates arrived; QueryChaptersTask compares
            // against it for its 30-minute limit.
            source.setLastLocalSynced(System.currentTimeMillis());
            repo.database.update(source);
            subscriber.onNext(updated);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            subscriber.onCompleted();
        }

    }

    SyncSourceTask(final MangaRepositoryImpl repo, final int chapterId) {
        repository = repo;
        sourceId = chapterId;
    }
}
