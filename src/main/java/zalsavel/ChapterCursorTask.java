package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

final class ChapterCursorTask implements Observable.ActionCallback {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    ChapterCursorTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        Awaiter awaiter = Awaiter.create(RepositoryManager.getInstance().getChapterRepository().syncChapters(true, integer));
        awaiter.await(awaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
        subscriber.onNext(ChapterRepositoryImpl.database.loadChapterIds(integer));
        subscriber.onCompleted();
    }
}
