package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSyncResult;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Collection;

/**
 * Sends the source's stored lastUpdate to updateMangaList, saves the returned manga and delivers
 * whether any came back.
 */
final class UpdateMangaListTask implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int sourceId;

    @Override
    public void ॱ(final Object obj) {
        final MangaRepositoryImpl repository = this.repository;
        int sourceId = this.sourceId;
        final Hd subscriber = (Hd) obj;
        Jf blocking;
        // block until the first value has been emitted
        MangaSource mangaSource = (MangaSource) (blocking = Jf.ॱ(RepositoryManager.getInstance().getSourceService().getRemoteSourceById(sourceId))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        try {
            MangaSyncResult updateMangaList = ApiClient.getInstance().getHttpService().updateMangaList(mangaSource.getLastUpdate(), sourceId, AppPreferences.getAppCountry());
            // An unavailable source gives FALSE rather than an error, and the stored timestamp is
            // not touched.
            if (updateMangaList.isSourceNotAvailable()) {
                subscriber.ˎ(Boolean.FALSE);
                subscriber.ˊ();
                return;
            }
            mangaSource.setLastUpdate(updateMangaList.getTimestamp());
            repository.database.update2(mangaSource);
            for (Manga manga : updateMangaList.getMangas()) {
                // Only status "removed" sets the removed flag, and every other status clears it.
                // getStatus() must not return null.
                manga.setRemoved(manga.getStatus().equals("removed"));
                Manga manga2 = (Manga) repository.database.findById(Integer.valueOf(manga.getId()), Manga.class);
                manga.setSource(mangaSource);
                if (manga2 != null) {
                    // An existing row keeps its own lastUpdate when lastSyncTimes holds a later
                    // time for that id. For example, stored 100 and sync 150 keeps 100 instead of
                    // the server value.
                    if (repository.lastSyncTimes.get(manga2.getId()) != null && manga2.getLastUpdate() < ((Long) repository.lastSyncTimes.get(manga2.getId())).longValue()) {
                        manga.setLastUpdate(manga2.getLastUpdate());
                    }
                }
            }
            repository.database.saveAll((Collection) updateMangaList.getMangas());
            repository.mangaCache.clear();
            boolean hasMangas = updateMangaList.getMangas().size() > 0;
            subscriber.ˎ(Boolean.valueOf(hasMangas));
            subscriber.ˊ();
        } catch (Throwable th) {
            subscriber.ˏ(th);
        }
    }

    UpdateMangaListTask(MangaRepositoryImpl repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }
}
