package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;

final class FavoriteToggler implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        Favorite favorite = (Favorite)_this.database.findById(mangaId, Favorite.class);
        boolean added = favorite == null;
        if (favorite != null) {
            _this.database.removeById(mangaId, Favorite.class);
            subscriber.ˎ(Boolean.valueOf(false));
        } else {
            Jf mangaLoader = Jf.ॱ(Ha.ˎ(new MangaLoader(_this, mangaId, false)));
            favorite = new Favorite((Manga) mangaLoader.ˎ(mangaLoader.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ)));
            _this.database.delete2(favorite);
            subscriber.ˎ(Boolean.valueOf(true));
        }
        _this.mangaCache.remove(Integer.valueOf(mangaId));
        FlagTracker.setFlag(mangaId, added);
        subscriber.ˊ();
    }

    FavoriteToggler(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
