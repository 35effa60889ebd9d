/*
 * Removes downloads for the given ids. It maps them to download task ids with
 * database.listTaskIds, blocks on a DeleteDownloadsTask for those task ids, and re-emits its
 * Boolean. A null or empty input emits TRUE without touching the database.
 */
package zalsavel;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RemoveDownloadsTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final Collection ids;

    RemoveDownloadsTask(ChapterRepositoryImpl ChapterRepositoryImpl, Collection collection) {
        db = ChapterRepositoryImpl;
        ids = collection;
    }

    @Override
    public final void call(Object obj) {
        boolean bool = true;
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        Collection collection = ids;
        Subscriber subscriber = (Subscriber) obj;
        if (collection == null || collection.isEmpty()) {
            subscriber.onNext(Boolean.valueOf(true));
            subscriber.onCompleted();
            return;
        }
        // DeleteDownloadsTask also emits TRUE when listTaskIds yields null or an empty collection,
        // so no matching tasks counts as success.
        BlockingObservable awaiter = BlockingObservable.from(Observable.create(new DeleteDownloadsTask(ChapterRepositoryImpl.database.listTaskIds(collection))));
        if (!((Boolean) awaiter.first()).booleanValue()) {
            bool = false;
        }
        // Only the non-empty path checks for unsubscription before emitting.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(Boolean.valueOf(bool));
            subscriber.onCompleted();
        }
    }
}
