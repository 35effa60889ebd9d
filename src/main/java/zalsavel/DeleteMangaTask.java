package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

/**
 * Unfavorites the manga, runs the two chapter tasks and deleteLocalFiles, then removes the
 * database row and the cache entry.
 */
final class DeleteMangaTask implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public void ॱ(Object obj) {
        MangaRepositoryImpl repository = this.repository;
        int mangaId = this.mangaId;
        Hd subscriber = (Hd) obj;
        try {
            Jf blocking;
            // block until the first value of each task has been emitted
            (blocking = Jf.ॱ(Ha.ˎ(new FavoriteSetter(repository, mangaId, false)))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
            (blocking = Jf.ॱ(Ha.ˎ(new IsChapterDownloadedTask(repository, mangaId)))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
            (blocking = Jf.ॱ(Ha.ˎ(new ChapterStatusTask(repository, mangaId)))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
            (blocking = Jf.ॱ(RepositoryManager.getInstance().getMangaRepository().deleteLocalFiles(mangaId))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
            // These removals happen only after all four blocking steps finish. An exception in any
            // step skips them and goes to ˏ.
            repository.database.removeById(Integer.valueOf(mangaId), Manga.class);
            repository.mangaCache.remove(Integer.valueOf(mangaId));
            subscriber.ˎ(Boolean.valueOf(true));
            subscriber.ˊ();
        } catch (Exception e) {
            subscriber.ˏ(e);
        }
    }

    DeleteMangaTask(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
