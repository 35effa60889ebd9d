package zalsavel;

import java.util.Iterator;
import java.util.List;

/**
 * Runs DeleteMangaDownloadsTask for each id from ListFavoriteIdsTask, one at a time, then passes
 * TRUE to the subscriber.
 */
final class UpdateAllSourcesTask implements Ha.u2cb {

    private final MangaRepositoryImpl repository;

    @Override
    public void ॱ(Object obj) {
        MangaRepositoryImpl repository = this.repository;
        Hd subscriber = (Hd) obj;
        Jf blocking;
        // block until the first value of each task has been emitted
        Iterator it = ((List) (blocking = Jf.ॱ(Ha.ˎ(new ListFavoriteIdsTask(repository)))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ))).iterator();
        while (it.hasNext()) {
            (blocking = Jf.ॱ(Ha.ˎ(new DeleteMangaDownloadsTask(repository, ((Integer) it.next()).intValue())))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        }
        // When subscriber.ˋ.ˏ is set, neither ˎ nor ˊ is called.
        if (!subscriber.ˋ.ˏ) {
            subscriber.ˎ(Boolean.TRUE);
            subscriber.ˊ();
        }
    }

    UpdateAllSourcesTask(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
