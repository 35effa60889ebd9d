/*
 * Looks up the MangaUpdateInfo row for one manga id, emits its chapter ids and completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import rx.Observable;
import rx.Subscriber;

final class UpdateInfoTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    UpdateInfoTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        // Unlike FavoriteNewChaptersTask, a missing row emits null instead of an empty list, so
        // subscribers must handle a null item.
        Object chapterIds = null;
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        MangaUpdateInfo mangaUpdateInfo = (MangaUpdateInfo) ChapterRepositoryImpl.database.findById(Integer.valueOf(integer), MangaUpdateInfo.class);
        if (mangaUpdateInfo != null) {
            chapterIds = mangaUpdateInfo.getChapterIds();
        }
        subscriber.onNext(chapterIds);
        subscriber.onCompleted();
    }
}
