package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

final class MangaLoadTask implements Observable.ActionCallback {
    private final ChapterRepositoryImpl db;
    private final int mangaId;
    private final boolean enabled;

    MangaLoadTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i, boolean isEnabled) {
        db = ChapterRepositoryImpl;
        mangaId = i;
        enabled = isEnabled;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        boolean bool = enabled;
        Subscriber subscriber = (Subscriber) obj;
        Awaiter awaiter = Awaiter.create(RepositoryManager.getInstance().getChapterRepository().syncChapters(true, integer));
        awaiter.await(awaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
        subscriber.onNext(ChapterRepositoryImpl.database.loadMangaChapters(integer, true, bool));
        subscriber.onCompleted();
    }
}
