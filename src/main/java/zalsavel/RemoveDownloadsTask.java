package zalsavel;

import java.util.Collection;

final class RemoveDownloadsTask implements Observable.ActionCallback {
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
        Awaiter awaiter = Awaiter.create(Observable.create(new DeleteDownloadsTask(ChapterRepositoryImpl.database.findAll(collection))));
        if (!((Boolean) awaiter.await(awaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE))).booleanValue()) {
            bool = false;
        }
        if (!subscriber.subscription.unsubscribed) {
            subscriber.onNext(Boolean.valueOf(bool));
            subscriber.onCompleted();
        }
    }
}
