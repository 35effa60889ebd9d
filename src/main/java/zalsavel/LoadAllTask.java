/*
 * Emits the database's queryStatus result and completes, or skips both if the subscriber has
 * already unsubscribed. The task takes no id, so every subscription runs the same query.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class LoadAllTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl store;

    LoadAllTask(MangaRepositoryImpl MangaRepositoryImpl) {
        store = MangaRepositoryImpl;
    }

    @Override
    public final void call(Object obj) {
        MangaRepositoryImpl MangaRepositoryImpl = store;
        Subscriber subscriber = (Subscriber) obj;
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(MangaRepositoryImpl.database.queryStatus());
            subscriber.onCompleted();
        }
    }
}
