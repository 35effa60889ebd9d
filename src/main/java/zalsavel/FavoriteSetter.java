package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

final class FavoriteSetter implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;
    private final boolean favorite;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        final MangaRepositoryImpl _this = repository;
        final int mangaId = this.mangaId;
        boolean favorite = this.favorite;
        Jf mangaLoader = Jf.ॱ(Ha.ˎ(new MangaLoader(_this, mangaId, false)));
        Manga manga = (Manga) mangaLoader.ˎ(mangaLoader.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        if (favorite) {
            Favorite fav = new Favorite(manga);
            _this.database.delete2(fav);
        } else {
            _this.database.removeById(Integer.valueOf(mangaId), Favorite.class);
        }
        Jf sync = Jf.ॱ(RepositoryManager.getInstance().getFavoriteRepository().sync());
        sync.ˎ(sync.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        _this.mangaCache.remove(Integer.valueOf(mangaId));
        subscriber.ˎ(Boolean.valueOf(favorite));
        subscriber.ˊ();
        FlagTracker.setFlag(mangaId, favorite);
    }

    FavoriteSetter(MangaRepositoryImpl repository, int mangaId, boolean favorite) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.favorite = favorite;
    }
}
