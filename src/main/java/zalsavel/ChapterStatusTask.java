package zalsavel;

import java.util.Arrays;
import java.util.Collection;

final class ChapterStatusTask implements Observable.ActionCallback {
    private final MangaRepositoryImpl store;
    private final int mangaId;

    ChapterStatusTask(MangaRepositoryImpl MangaRepositoryImpl, int i) {
        store = MangaRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        MangaRepositoryImpl MangaRepositoryImpl = store;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        Collection collection = Arrays.asList(Integer.valueOf(integer));
        Awaiter awaiter = Awaiter.create(Observable.create(inner -> MangaRepositoryImpl.loadByIds(collection, (Subscriber) inner)));
        subscriber.onNext(awaiter.await(awaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE)));
        subscriber.onCompleted();
    }
}
