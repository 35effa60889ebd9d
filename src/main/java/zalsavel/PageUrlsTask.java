/*
 * Emits the page URLs that the repository's settings return for a chapter id and page index, then
 * completes.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class PageUrlsTask implements Observable.OnSubscribe {
    private final ChapterRepositoryImpl db;
    private final int chapterId;
    private final int page;

    PageUrlsTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i, int pageIndex) {
        db = ChapterRepositoryImpl;
        chapterId = i;
        page = pageIndex;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = chapterId;
        int integer2 = page;
        Subscriber subscriber = (Subscriber) obj;
        // An exception thrown by getPageUrls, or by onNext inside this try, is passed to onError.
        try {
            subscriber.onNext(ChapterRepositoryImpl.settings.getPageUrls(Integer.valueOf(integer), Integer.valueOf(integer2)));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }
}
