package zalsavel;

import java.util.List;

final class RefreshFavoritesTask implements Observable.ActionCallback {
    private final MangaRepositoryImpl cache;

    RefreshFavoritesTask(MangaRepositoryImpl cache) {
        this.cache = cache;
    }

    @Override
    public final void run(Object subscriber) {
        task(cache, (Subscriber<? super Boolean>) subscriber);
    }

    /**
     * Runs two tasks in order on the current thread: it lists the favorite ids, then deletes their
     * download tasks. The deletion result is ignored, so true is emitted even when nothing was
     * deleted.
     */
    static void task(MangaRepositoryImpl repository, Subscriber<? super Boolean> subscriber) {
        Observable<List<Integer>> favObs = Observable.create(new ListFavoriteIdsTask(repository));
        // block until the favorite ids are emitted
        Awaiter favAwaiter = Awaiter.of(favObs);
        List<Integer> favorites = (List<Integer>) favAwaiter.await(favAwaiter.source
                .lift(new TakeOperator(1))
                .lift(SingleOperator.Holder.INSTANCE));
        Observable<Boolean> task = Observable.create(new DeleteDownloadsForMangasTask(repository, favorites));
        // block until the download tasks have been handled
        Awaiter taskAwaiter = Awaiter.of(task);
        taskAwaiter.await(taskAwaiter.source
                .lift(new TakeOperator(1))
                .lift(SingleOperator.Holder.INSTANCE));
        if (subscriber.subscriptions.unsubscribed) return;
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
