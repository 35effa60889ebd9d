/*
 * Deletes the download tasks of several manga in one call and emits whether that deletion ran.
 * Download ids from every listed manga are gathered into one list, passed as an array to the
 * DownloadManager singleton, and a single Boolean follows.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class DeleteDownloadsForMangasTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl cache;
    /**
     * Raw list that must hold Integer manga ids; any other element type throws ClassCastException
     * in the loop below.
     */
    private final List mangaIds;

    DeleteDownloadsForMangasTask(MangaRepositoryImpl cache, List mangaIds) {
        this.cache = cache;
        this.mangaIds = mangaIds;
    }

    @Override
    public final void call(Object subscriber) {
        task(cache, mangaIds, (Subscriber<? super Boolean>) subscriber);
    }

    static void task(MangaRepositoryImpl repository, List mangaIds, Subscriber<? super Boolean> subscriber) {
        List<Long> downloadIds = new ArrayList<>();
        // Ids are concatenated: two manga with download ids [1, 2] and [3] give one array of
        // three.
        for (Integer mangaId : (List<Integer>) mangaIds) {
            downloadIds.addAll(repository.loadDownloadIds(mangaId, false));
        }
        if (!downloadIds.isEmpty()) {
            try {
                // One deleteTasks call covers every manga, so an exception affects the whole
                // batch.
                DownloadManager.getInstance().deleteTasks(downloadIds.toArray(new Long[downloadIds.size()]));
                if (subscriber.isUnsubscribed()) return;
                subscriber.onNext(true);
                subscriber.onCompleted();
                return;
            } catch (Exception e) {
                // The failure is only printed; the subscriber then gets false rather than onError.
                e.printStackTrace();
            }
        }
        // Also reached when no manga had download ids, including an empty input list.
        subscriber.onNext(false);
        subscriber.onCompleted();
    }
}
