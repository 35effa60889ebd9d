/*
 * Pauses every download task stored for one manga and emits a single Boolean saying whether the
 * pause call went through, then completes. call only casts the subscriber and hands it to the
 * static task, which loads the ids, passes them to the DownloadManager singleton and reports the
 * result.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class CancelMangaDownloadsTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    private final int mangaId;

    CancelMangaDownloadsTask(MangaRepositoryImpl cache, int mangaId) {
        this.cache = cache;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, mangaId, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, int mangaId, Subscriber<? super Boolean> subscriber) {
        // The false flag is passed through unchanged; its meaning is defined by loadDownloadIds.
        List<Long> downloadIds = repository.loadDownloadIds(mangaId, false);
        if (!downloadIds.isEmpty()) {
            try {
                // All ids go to one pauseTasks call as a Long array sized exactly to the list.
                DownloadManager.getInstance().pauseTasks(downloadIds.toArray(new Long[downloadIds.size()]));
                // If the subscriber unsubscribed during the pause, nothing is emitted, not even
                // onCompleted.
                if (subscriber.isUnsubscribed()) return;
                subscriber.onNext(true);
                subscriber.onCompleted();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the manga has no stored download ids or the pause threw.
        subscriber.onNext(false);
        subscriber.onCompleted();
    }
}
