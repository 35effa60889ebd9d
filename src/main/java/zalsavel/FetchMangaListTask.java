package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListMangaWrapper;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The id in mangaId is used both for the remote source lookup and for listManga. The downloaded
 * list is written to the database.
 */
final class FetchMangaListTask implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public void ॱ(final Object obj) {
        MangaRepositoryImpl repository = this.repository;
        int mangaId = this.mangaId;
        final Hd subscriber = (Hd) obj;
        Jf blocking;
        // block until the first value has been emitted
        MangaSource mangaSource = (MangaSource) (blocking = Jf.ॱ(RepositoryManager.getInstance().getSourceService().getRemoteSourceById(mangaId))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        try {
            ListMangaWrapper listManga = repository.remoteSource.listManga(mangaId, AppPreferences.getAppCountry());
            // An unavailable list yields an empty ArrayList rather than an error, and no database
            // write happens.
            if (listManga.isNotAvailable) {
                subscriber.ˎ(new ArrayList());
                subscriber.ˊ();
                return;
            }
            List<Manga> list = listManga.mangas;
            for (Manga manga : list) {
                manga.setSource(mangaSource);
                manga.setRemoved(false);
            }

            // UpdateMangaListTask later passes this server timestamp to updateMangaList.
            mangaSource.setLastUpdate(listManga.timestamp);
            repository.database.update2(mangaSource);
            repository.database.insertMangas(list);
            repository.database.saveMangas(list);
            // An empty list never sets complete, so QueryMangaCursorTask keeps fetching a source
            // that is still incomplete.
            if (list.size() > 0) {
                mangaSource.setComplete(true);
                repository.database.update2(mangaSource);
            }
            repository.mangaCache.clear();
            subscriber.ˎ(list);
            subscriber.ˊ();
        } catch (Exception e) {
            subscriber.ˏ(e);
            subscriber.ˊ();
        }
    }

    FetchMangaListTask(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
