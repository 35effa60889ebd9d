/*
 * Sets the read flag on the listed chapters. It loads them with getAllIn, sets each one to the
 * given value, writes them all back in one updateAll call and emits TRUE. TRUE is emitted however
 * many chapters were found, even none. Database exceptions propagate out of call.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.util.Collection;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class MarkChaptersReadTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final Collection chapters;
    private final boolean read;

    MarkChaptersReadTask(ChapterRepositoryImpl ChapterRepositoryImpl, Collection collection, boolean isRead) {
        db = ChapterRepositoryImpl;
        chapters = collection;
        read = isRead;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        Collection collection = chapters;
        boolean bool = read;
        Subscriber subscriber = (Subscriber) obj;
        List chapterList = ChapterRepositoryImpl.database.getAllIn(collection, MangaChapter.class);
        for (MangaChapter chapter : (List<MangaChapter>) chapterList) {
            chapter.setRead(bool);
        }
        // One batch write after the loop, instead of one update per chapter.
        ChapterRepositoryImpl.database.updateAll(chapterList);
        subscriber.onNext(Boolean.valueOf(true));
        subscriber.onCompleted();
    }
}
