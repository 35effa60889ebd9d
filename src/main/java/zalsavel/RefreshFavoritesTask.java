/*
 * Chains two tasks synchronously: it lists the favorite manga ids, deletes the download tasks of
 * those manga, and then emits true. Both steps are awaited with BlockingObservable.first, so the
 * whole sequence runs on the subscribing thread.
 */
package zalsavel;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RefreshFavoritesTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;

    RefreshFavoritesTask(MangaRepositoryImpl cache) {
        this.cache = cache;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, Subscriber<? super Boolean> subscriber) {
        Observable<List<Integer>> favObs = Observable.create(new ListFavoriteIdsTask(repository));
        // block until the favorite ids are emitted
        BlockingObservable favAwaiter = BlockingObservable.from(favObs);
        // ListFavoriteIdsTask emits null when its cursor is null, and DeleteDownloadsForMangasTask
        // iterates this list, so a null here throws.
        List<Integer> favorites = (List<Integer>) favAwaiter.first();
        Observable<Boolean> task = Observable.create(new DeleteDownloadsForMangasTask(repository, favorites));
        // block until the download tasks have been handled
        BlockingObservable taskAwaiter = BlockingObservable.from(task);
        // The Boolean result is discarded, so true is emitted whether or not any downloads were
        // deleted.
        taskAwaiter.first();
        // If the caller unsubscribed during the work, nothing is emitted.
        if (subscriber.isUnsubscribed()) return;
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
