package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

final class MangaSubscribeTask implements Observable.ActionCallback {
    private final MangaRepositoryImpl store;
    private final int mangaId;

    MangaSubscribeTask(MangaRepositoryImpl repository, int id) {
        store = repository;
        mangaId = id;
    }

    @Override
    public final void call(Object obj) {
        try {
            MangaRepositoryImpl repository = store;
            int id = mangaId;
            Subscriber subscriber = (Subscriber) obj;
            if (subscriber.subscription.unsubscribed) {
                return;
            }

            boolean checkResult;
            try {
                checkResult = (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (checkResult) {
                subscriber.onNext(Boolean.TRUE);
                subscriber.onCompleted();
                return;
            }
            Awaiter favoriteAwaiter = Awaiter.create(Observable.create(new FavoriteExistsChecker(repository, id)));
            boolean resultafavs = (Boolean) favoriteAwaiter.await(favoriteAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            Awaiter cursorAwaiter = Awaiter.create(Observable.create(new CursorContainsId(repository, id)));
            boolean resultcursor = (Boolean) cursorAwaiter.await(cursorAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            if (resultafavs || resultcursor) {
                subscriber.onNext(Boolean.TRUE);
                subscriber.onCompleted();
                return;
            }
            Awaiter mangaAwaiter = Awaiter.create(RepositoryManager.getInstance().getLibraryRepository().removeManga(id));
            mangaAwaiter.await(mangaAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            Awaiter chaptersAwaiter = Awaiter.create(RepositoryManager.getInstance().getLibraryRepository().removeChapters(id));
            chaptersAwaiter.await(chaptersAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
            subscriber.onNext(Boolean.valueOf(true));
            subscriber.onCompleted();
        }
        catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
