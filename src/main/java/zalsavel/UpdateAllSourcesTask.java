/*
 * Takes the ids from ListFavoriteIdsTask and runs DeleteMangaDownloadsTask for each one in order,
 * waiting for every task before starting the next, then emits TRUE.
 */
package zalsavel;

import java.util.Iterator;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class UpdateAllSourcesTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;

    @Override
    public void call(Object obj) {
        MangaRepositoryImpl repository = this.repository;
        Subscriber subscriber = (Subscriber) obj;
        BlockingObservable blocking;
        // block until the first value of each task has been emitted
        Iterator it = ((List) (blocking = BlockingObservable.from(Observable.create(new ListFavoriteIdsTask(repository)))).first()).iterator();
        // An empty id list skips the loop and still emits TRUE.
        while (it.hasNext()) {
            (blocking = BlockingObservable.from(Observable.create(new DeleteMangaDownloadsTask(repository, ((Integer) it.next()).intValue())))).first();
        }
        // If the subscriber unsubscribed while the blocking steps ran, the emission is skipped,
        // but the work already done is not undone or interrupted.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(Boolean.TRUE);
            subscriber.onCompleted();
        }
    }

    UpdateAllSourcesTask(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
