/*
 * Decides whether to remove one manga's stored data and emits TRUE on every path that completes. A
 * reflective check ends the task early when it returns true. Otherwise FavoriteExistsChecker and
 * CursorContainsId are awaited, and either one being true also ends it. Only when all three are
 * false does the task block on removeManga and then removeChapters for the id. Any throwable is
 * rethrown unchecked through rethrow.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class MangaSubscribeTask implements Observable.OnSubscribe {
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
            // If the subscriber has already unsubscribed, the task returns before any check or
            // removal.
            if (subscriber.isUnsubscribed()) {
                return;
            }

            boolean checkResult;
            try {
                // Resolves a class through ReflectionHelper and invokes a static no-argument
                // method on it, unboxing the result as a Boolean.
                checkResult = (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                // The cause is thrown instead of the wrapper, so an exception raised inside the
                // invoked method surfaces as itself rather than wrapped by invoke.
                throw e.getCause();
            }
            if (checkResult) {
                subscriber.onNext(Boolean.TRUE);
                subscriber.onCompleted();
                return;
            }
            // Both lookups are awaited in turn before the result is tested, so the cursor check
            // runs even when a favorite exists.
            BlockingObservable favoriteAwaiter = BlockingObservable.from(Observable.create(new FavoriteExistsChecker(repository, id)));
            boolean resultafavs = (Boolean) favoriteAwaiter.first();
            BlockingObservable cursorAwaiter = BlockingObservable.from(Observable.create(new CursorContainsId(repository, id)));
            boolean resultcursor = (Boolean) cursorAwaiter.first();
            if (resultafavs || resultcursor) {
                subscriber.onNext(Boolean.TRUE);
                subscriber.onCompleted();
                return;
            }
            // The manga is removed before its chapters, and each removal is awaited, so the two
            // never overlap.
            BlockingObservable mangaAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().removeManga(id));
            mangaAwaiter.first();
            BlockingObservable chaptersAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().removeChapters(id));
            chaptersAwaiter.first();
            subscriber.onNext(Boolean.valueOf(true));
            subscriber.onCompleted();
        }
        catch (Throwable th) {
            // rethrow lets call, which declares no checked exceptions, throw any caught Throwable
            // unchanged.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
