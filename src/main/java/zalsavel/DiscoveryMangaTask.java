/*
 * Refreshes the recommended list for one source id. It builds an id list from favorites plus
 * stored ids, asks the API for discovery manga, fetches full data for local entries with no update
 * time, and writes the recommend cache. On success it emits true; on failure it calls onError and
 * then onCompleted.
 */
package zalsavel;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class DiscoveryMangaTask implements Observable.OnSubscribe {

    private final MangaListRepository repository;
    private final int type;

    DiscoveryMangaTask(MangaListRepository mangaListRepository, int type) {
        repository = mangaListRepository;
        this.type = type;
    }

    @Override
    public void call(Object obj) {
        MangaListRepository repository = this.repository;
        int type = this.type;
        Subscriber subscriber = (Subscriber) obj;

        try {
            MangaApi api = repository.api;
            String appCountry = AppPreferences.getAppCountry();
            Integer sourceID = type;
            // Appends each id from listIds that is not already present to the list returned by
            // listFavorites. That returned list is therefore extended in place.
            List favorites = repository.database.listFavorites();
            for (Object id : ((ArrayList) repository.database.listIds())) {
                if (!favorites.contains(id)) {
                    favorites.add(id);
                }
            }
            List discoveryManga = api.getDiscoveryManga(appCountry, sourceID, favorites,0);
            List allIn = repository.database.getAllIn(discoveryManga, Manga.class);
            new SparseArray<>();
            SparseIntArray sparseArray = new SparseIntArray();
            // A lastUpdate of zero or less marks a manga for fetching. Its id maps to this task's
            // source id in the sparse array.
            for (Manga manga : (List<Manga>) allIn) {
                if (manga.getLastUpdate() <= 0) {
                    sparseArray.put(manga.getId(), type);
                }
            }
            BlockingObservable jf = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository()
                    .fetchMangas(sparseArray));
            jf.first();
            // The rows are reloaded after the blocking fetch, so the cache is written from them as
            // they stand after fetchMangas.
            allIn = repository.database.getAllIn(discoveryManga, Manga.class);

            MangaListRepository.writeCachedMangaListWithSource(MangaListRepository.recommendCacheName(type), allIn,type);
            subscriber.onNext(true);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }
}
