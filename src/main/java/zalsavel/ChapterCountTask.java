package zalsavel;

import android.database.Cursor;

final class ChapterCountTask implements Observable.ActionCallback {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    ChapterCountTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        if (!subscriber.subscription.unsubscribed) {
            Awaiter awaiter = Awaiter.create(Observable.create(new ChapterCursorTask(ChapterRepositoryImpl, integer)));
            Cursor cursor = (Cursor) awaiter.await(awaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            try {
                subscriber.onNext(Integer.valueOf(cursor == null ? 0 : cursor.getCount()));
            } finally {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
            subscriber.onCompleted();
        }
    }
}
