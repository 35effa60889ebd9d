/*
 * Calls removeDownloads for one chapter through the repository and emits the Boolean it returns,
 * then completes.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class IsChapterDownloadedTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    private final int chapterId;

    IsChapterDownloadedTask(MangaRepositoryImpl cache, int chapterId) {
        this.cache = cache;
        this.chapterId = chapterId;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, chapterId, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, int chapterId, Subscriber<? super Boolean> subscriber) {
        boolean deleted = repository.removeDownloads(chapterId);
        // The removal has already happened; an unsubscribed caller only misses the result.
        if (subscriber.isUnsubscribed()) return;
        subscriber.onNext(deleted);
        subscriber.onCompleted();
    }
}
