/*
 * Prepares the manga repository and emits null when done. It detects and stores the app country,
 * then rebuilds the selected source's manga list, then asks the DownloadManager to delete the
 * tasks whose ids come from the database's listAll. Each step runs synchronously on the
 * subscribing thread, in that order.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class InitRepositoryTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;

    @Override
    public void call(Object obj) {
        MangaRepositoryImpl repository = this.repository;
        Subscriber subscriber = (Subscriber) obj;
        try {
            // If country detection fails, the failure is only logged, and this method leaves the
            // stored country and the location-detected flag unchanged.
            String detectCountry = ApiClient.getInstance().getHttpService().detectCountry();
            MangaRepositoryImpl.logger.i("country", "Country name: " + detectCountry);
            AppPreferences.setAppCountry(detectCountry);
            AppPreferences.setUserLocationDetected(true);
        } catch (Exception e) {
            MangaRepositoryImpl.logger.w("MangaRepository", "Cannot detect country", e);
        }
        BlockingObservable blocking;
        // block until the first value has been emitted
        MangaSource mangaSource = (MangaSource) (blocking = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSelectedSource())).first();
        // When no source is selected, the rebuild is skipped. Otherwise deleteManga runs with the
        // source id before FetchMangaListTask downloads and stores that source's list again.
        if (mangaSource != null) {
            repository.database.deleteManga(mangaSource.getId());
            (blocking = BlockingObservable.from(Observable.create(new FetchMangaListTask(repository, mangaSource.getId())))).first();
        }
        // listAll's result is copied into a Long array for deleteTasks. A failure while deleting
        // the tasks is only logged and does not stop the emission below.
        List listAll = repository.database.listAll();
        try {
            DownloadManager.getInstance().deleteTasks((Long[]) listAll.toArray(new Long[listAll.size()]));
        } catch (Exception e2) {
            MangaRepositoryImpl.logger.w("MangaRepository", "Cannot cancel downloading tasks");
        }
        // onError is never called here. Failures in country detection and task deletion are
        // logged, while exceptions from the source lookup or the list rebuild are thrown out of
        // call.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    InitRepositoryTask(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
