/*
 * Emits the database's category-item query for the given id and completes, or does nothing if the
 * subscriber has already unsubscribed. Unlike the chapter-loading tasks, no sync runs first.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class GetDbItemTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    GetDbItemTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(ChapterRepositoryImpl.database.queryCategoryItems(integer));
            subscriber.onCompleted();
        }
    }
}
