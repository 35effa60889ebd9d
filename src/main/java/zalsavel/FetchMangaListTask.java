/*
 * Downloads the full manga list of one source, writes it to the local database and emits the list.
 * The source object is fetched synchronously first, and each manga is linked to it and marked not
 * removed. The source's lastUpdate is then set from the reply's timestamp, the mangas are inserted
 * and saved, and the repository's whole mangaCache is cleared after the write. The mangaId field
 * is passed to both getSource and listManga, so it is used as a source id.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListMangaWrapper;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class FetchMangaListTask implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public void call(final Object obj) {
        MangaRepositoryImpl repository = this.repository;
        int mangaId = this.mangaId;
        final Subscriber subscriber = (Subscriber) obj;
        BlockingObservable blocking;
        // block until the first value has been emitted
        MangaSource mangaSource = (MangaSource) (blocking = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(mangaId))).first();
        // The source lookup above sits outside this try, so a failure there is thrown out of call
        // instead of being turned into onError.
        try {
            ListMangaWrapper listManga = repository.remoteSource.listManga(mangaId, AppPreferences.getAppCountry());
            // When the reply marks the list as unavailable, an empty list is emitted and the
            // database is left untouched.
            if (listManga.isNotAvailable) {
                subscriber.onNext(new ArrayList());
                subscriber.onCompleted();
                return;
            }
            List<Manga> list = listManga.mangas;
            for (Manga manga : list) {
                manga.setSource(mangaSource);
                manga.setRemoved(false);
            }

            mangaSource.setLastUpdate(listManga.timestamp);
            repository.database.update(mangaSource);
            repository.database.insertMangas(list);
            repository.database.saveMangas(list);
            // The source is marked complete only when at least one manga came back. An empty list
            // leaves it incomplete, so QueryMangaCursorTask will fetch it again on its next query.
            if (list.size() > 0) {
                mangaSource.setComplete(true);
                repository.database.update(mangaSource);
            }
            // The whole cache is cleared, not only the entries for these ids, so later reads go
            // back to the database.
            repository.mangaCache.clear();
            subscriber.onNext(list);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            subscriber.onCompleted();
        }
    }

    FetchMangaListTask(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
