package zalsavel;

final class GetDbItemTask implements Observable.ActionCallback {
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
        if (!subscriber.subscription.unsubscribed) {
            subscriber.onNext(ChapterRepositoryImpl.database.getManga(integer));
            subscriber.onCompleted();
        }
    }
}
