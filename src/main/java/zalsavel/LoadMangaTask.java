/*
 * Syncs one manga's chapters by blocking on syncChapters(true, id), then emits
 * database.getChapters(id, enabled) and completes. The enabled flag is passed through unchanged;
 * getChapters decides what it means.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class LoadMangaTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final int mangaId;
    private final boolean enabled;

    LoadMangaTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i, boolean isEnabled) {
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
        // Waiting for the sync's first item orders the read after the sync. If the sync fails or
        // emits nothing, first() throws and no chapters are emitted.
        BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().syncChapters(true, integer));
        awaiter.first();
        subscriber.onNext(ChapterRepositoryImpl.database.getChapters(integer, bool));
        subscriber.onCompleted();
    }
}
