package zalsavel;

final class LoadAllTask implements Observable.ActionCallback {
    private final MangaRepositoryImpl store;

    LoadAllTask(MangaRepositoryImpl MangaRepositoryImpl) {
        store = MangaRepositoryImpl;
    }

    @Override
    public final void call(Object obj) {
        MangaRepositoryImpl MangaRepositoryImpl = store;
        Subscriber subscriber = (Subscriber) obj;
        if (!subscriber.subscription.unsubscribed) {
            subscriber.onNext(MangaRepositoryImpl.database.queryAll());
            subscriber.onCompleted();
        }
    }
}
