package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

final class FavoritesRemover implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final Collection mangaIds;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        Collection idsCol = mangaIds;
        ArrayList idsList = new ArrayList(idsCol);
        _this.database.removeAll(idsList, Favorite.class);
        Jf sync = Jf.ॱ(RepositoryManager.getInstance().getFavoriteRepository().sync());
        sync.ˎ(sync.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        Iterator mangaId = idsCol.iterator();
        while (mangaId.hasNext()) {
            int id = ((Integer)mangaId.next()).intValue();
            _this.mangaCache.remove(Integer.valueOf(id));
            FlagTracker.setFlag(id, false);
        }
        subscriber.ˎ(Boolean.valueOf(true));
        subscriber.ˊ();
    }

    FavoritesRemover(MangaRepositoryImpl repository, Collection<Integer> mangaIds) {
        this.repository = repository;
        this.mangaIds = mangaIds;
    }
}
