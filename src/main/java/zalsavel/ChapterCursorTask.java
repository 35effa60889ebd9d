/*
 * Syncs the chapters of one manga and then emits the database's downloadable-chapter query for
 * that id before completing. ChapterCountTask consumes the emitted cursor and closes it.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class ChapterCursorTask implements Observable.OnSubscribe {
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
        // Blocking on the first item of syncChapters(true, id) makes the query below run only
        // after the sync emits. If the sync errors or emits nothing, first() throws and nothing
        // reaches the subscriber.
        BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().syncChapters(true, integer));
        awaiter.first();
        subscriber.onNext(ChapterRepositoryImpl.database.queryDownloadableChapters(integer));
        subscriber.onCompleted();
    }
}
