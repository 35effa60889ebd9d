/*
 * Resumes every download task stored for one manga and emits true when the resume call returns,
 * false when there were no ids or the call threw. The static task does the work; call only casts
 * the subscriber.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class DeleteMangaDownloadsTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    private final int mangaId;

    DeleteMangaDownloadsTask(MangaRepositoryImpl cache, int mangaId) {
        this.cache = cache;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, mangaId, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, int mangaId, Subscriber<? super Boolean> subscriber) {
        List<Long> downloadIds = repository.loadDownloadIds(mangaId, false);
        // Returning early keeps the DownloadManager from being called with an empty array.
        if (downloadIds.isEmpty()) {
            subscriber.onNext(false);
            subscriber.onCompleted();
            return;
        }

        try {
            // All ids go to one resumeTasks call as an exactly sized Long array.
            DownloadManager.getInstance().resumeTasks(downloadIds.toArray(new Long[downloadIds.size()]));
            // If unsubscribed meanwhile, nothing further is emitted.
            if (subscriber.isUnsubscribed()) return;
            subscriber.onNext(true);
            subscriber.onCompleted();
        } catch (Exception e) {
            // The failure is printed and turned into a false result instead of onError.
            e.printStackTrace();
            subscriber.onNext(false);
            subscriber.onCompleted();
        }
    }
}
