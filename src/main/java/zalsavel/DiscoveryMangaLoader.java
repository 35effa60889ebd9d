/*
 * Builds one page of discovery results as a list of Manga and emits it once. It first passes the
 * page number as the manga id to MangaLoader to get a source id. It then takes that page's id list
 * from chapterIdsCache or, if the entry is absent or empty, asks the remote API, excluding
 * favourites and stored ids, and caches the reply. Each id is loaded locally. With fetchMissing
 * set, ids without a positive last-update time are fetched remotely in one batch. The emitted list
 * keeps the id list's order.
 */
package zalsavel;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class DiscoveryMangaLoader implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int page;
    private final boolean fetchMissing;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        int page = this.page;
        boolean forceFetchMissing = fetchMissing;
        // Blocks until the manga is loaded and takes the id of its source
        BlockingObservable sourceLoader = BlockingObservable.from(Observable.create(new MangaLoader(_this, page, false)));
        int sourceId = ((Manga) sourceLoader.first()).getSource().getId();

        List<Integer> discoveryList = _this.chapterIdsCache.get(page);
        if (discoveryList == null || discoveryList.size() == 0) {
            try {
                MangaApi api = _this.remoteSource;
                String locale = AppPreferences.getAppCountry();
                // Stored ids are merged into the favourites list without duplicates, in place on
                // the list that listFavorites returned. For example, favourites [3,5] and ids
                // [5,7] give excludes [3,5,7].
                List<Integer> excludes = _this.database.listFavorites();
                ArrayList<Integer> fetched = (ArrayList<Integer>) _this.database.listIds();
                Iterator<Integer> pluginSources = fetched.iterator();
                while (pluginSources.hasNext()) {
                    int fetchedId = pluginSources.next().intValue();
                    if (!excludes.contains(Integer.valueOf(fetchedId))) {
                        excludes.add(Integer.valueOf(fetchedId));
                    }
                }
                discoveryList = api.getDiscoveryManga(locale, sourceId, excludes, page);
                _this.chapterIdsCache.put(page, discoveryList);
            } catch (Exception e) {
                subscriber.onError(e);
                subscriber.onCompleted();
                return;
            }
        }
        SparseArray<Manga> mangaCache = new SparseArray<Manga>();
        SparseIntArray missingMangaIdToSource = new SparseIntArray();
        Iterator<Integer> iterator = discoveryList.iterator();
        while(iterator.hasNext()) {
            Integer discoveredId = iterator.next();
            BlockingObservable mangaLoader = BlockingObservable.from(Observable.create(new MangaLoader(_this, discoveredId.intValue(), false)));
            Manga manga2 = (Manga) mangaLoader.first();
            // Without fetchMissing every id takes this branch. With it, only ids whose local manga
            // has a positive last-update time do; the rest are recorded with the page's source id
            // for the remote batch below.
            if(!forceFetchMissing || (manga2 != null && manga2.getLastUpdate() > 0)) {
                BlockingObservable fullLoader = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(false, discoveredId.intValue()));
                Manga manga3 = (Manga) fullLoader.first();
                mangaCache.put(discoveredId.intValue(), manga3);
            }
            else {
                missingMangaIdToSource.put(discoveredId.intValue(), sourceId);
            }
        }
        if(forceFetchMissing && missingMangaIdToSource.size() > 0) {
            try {
                // The remote copies are not kept directly; each returned id is reloaded through
                // MangaLoader. A failure here is only logged, so the page is still emitted without
                // those manga.
                Iterator<Manga> loaded = _this.loadMangasFromRemote(missingMangaIdToSource).iterator();
                while(true) {
                    if(!loaded.hasNext()) {
                        break;
                    }
                    Manga remoteManga = loaded.next();
                    int cacheId = remoteManga.getId();
                    int mangaId = remoteManga.getId();
                    BlockingObservable mangaLoader = BlockingObservable.from(Observable.create(new MangaLoader(_this, mangaId, false)));
                    Manga manga1 = (Manga) mangaLoader.first();
                    mangaCache.put(cacheId, manga1);
                }
            }
            catch(Exception e) {
                MangaRepositoryImpl.logger.w("MangaRepository", "Could not retrieve missed manga info", e);
            }
        }
        // Rebuilds the result in discovery order. Ids with no entry in mangaCache are left out, so
        // the list can be shorter than discoveryList.
        List<Manga> realCache = new ArrayList<Manga>(discoveryList.size());
        Iterator<Integer> resultIds = discoveryList.iterator();
        while(resultIds.hasNext()) {
            int resultId = resultIds.next().intValue();
            Manga cached = mangaCache.get(resultId);
            if(cached != null) {
                realCache.add(cached);
            }
        }
        // Nothing is emitted if the subscriber unsubscribed while the loading ran.
        if(!subscriber.isUnsubscribed()) {
            subscriber.onNext(realCache);
            subscriber.onCompleted();
        }
    }

    DiscoveryMangaLoader(MangaRepositoryImpl repository, int page, boolean fetchMissing) {
        this.repository = repository;
        this.page = page;
        this.fetchMissing = fetchMissing;
    }
}
