/*
 * Calls removeDownloads for each chapter id in a collection through the repository, then emits
 * true unconditionally.
 */
package zalsavel;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

final class RemoveChaptersTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    /**
     * Raw collection that must contain Integer chapter ids.
     */
    private final Collection chapterIds;

    RemoveChaptersTask(MangaRepositoryImpl cache, Collection chapterIds) {
        this.cache = cache;
        this.chapterIds = chapterIds;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, chapterIds, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, Collection chapterIds, Subscriber<? super Boolean> subscriber) {
        for (Integer chapterId : (Collection<Integer>) chapterIds) {
            // The per-chapter Boolean is ignored; an empty collection still yields true.
            repository.removeDownloads(chapterId);
        }
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
