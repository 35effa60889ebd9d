/*
 * Applies an incremental manga list update for one source. The source is fetched synchronously,
 * the server is asked for changes since the source's lastUpdate, and the returned mangas are
 * linked to the source, flagged as removed according to their status, and written with one
 * saveAll. It emits FALSE when the source is unavailable and otherwise whether any manga came
 * back, and it clears the whole mangaCache after saving.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSyncResult;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class UpdateMangaListTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int sourceId;

    @Override
    public void call(final Object obj) {
        final MangaRepositoryImpl repository = this.repository;
        int sourceId = this.sourceId;
        final Subscriber subscriber = (Subscriber) obj;
        BlockingObservable blocking;
        // block until the first value has been emitted
        MangaSource mangaSource = (MangaSource) (blocking = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(sourceId))).first();
        // The source lookup above sits outside this try, so its failures are thrown out of call.
        // Everything from the request onward is reported through onError.
        try {
            MangaSyncResult updateMangaList = ApiClient.getInstance().getHttpService().updateMangaList(mangaSource.getLastUpdate(), sourceId, AppPreferences.getAppCountry());
            if (updateMangaList.isSourceNotAvailable()) {
                subscriber.onNext(Boolean.FALSE);
                subscriber.onCompleted();
                return;
            }
            // The source's lastUpdate is advanced and stored before the mangas are saved, so a
            // failure in saveAll still leaves the source at the new timestamp.
            mangaSource.setLastUpdate(updateMangaList.getTimestamp());
            repository.database.update(mangaSource);
            for (Manga manga : updateMangaList.getMangas()) {
                // A manga counts as removed only when its status equals "removed"; a null status
                // throws and ends in onError.
                manga.setRemoved(manga.getStatus().equals("removed"));
                Manga manga2 = (Manga) repository.database.findById(Integer.valueOf(manga.getId()), Manga.class);
                manga.setSource(mangaSource);
                if (manga2 != null) {
                    // For a manga already stored, the incoming lastUpdate is replaced by the
                    // stored one when the stored value is older than the recorded sync time. For
                    // example, stored 100 with sync time 150 keeps 100, while stored 200 keeps the
                    // server's value.
                    if (repository.lastSyncTimes.get(manga2.getId()) != null && manga2.getLastUpdate() < ((Long) repository.lastSyncTimes.get(manga2.getId())).longValue()) {
                        manga.setLastUpdate(manga2.getLastUpdate());
                    }
                }
            }
            repository.database.saveAll((Collection) updateMangaList.getMangas());
            repository.mangaCache.clear();
            // TRUE means at least one manga came back. An update with no mangas emits FALSE, the
            // same value an unavailable source gives.
            boolean hasMangas = updateMangaList.getMangas().size() > 0;
            subscriber.onNext(Boolean.valueOf(hasMangas));
            subscriber.onCompleted();
        } catch (Throwable th) {
            subscriber.onError(th);
        }
    }

    UpdateMangaListTask(MangaRepositoryImpl repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }
}
