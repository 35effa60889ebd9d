package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;

final class MangaLoader implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;
    private final boolean forceRefresh;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        boolean forceRefresh = this.forceRefresh;
        Favorite favorite;
        Manga manga = _this.mangaCache.get(mangaId);
        // The cached copy is emitted first; the code below still refreshes it
        if (manga != null && !forceRefresh) {
            subscriber.ˎ(manga);
            subscriber.ˊ();
        }
        if (manga == null) {
            manga = (Manga)_this.database.findById(mangaId, Manga.class);
        }

        if (forceRefresh && (manga == null || manga.getLastUpdate() <= 0)) {
            try {
                Jf infoLoader = Jf.ॱ(Ha.ˎ(new LoadMangaInfoTask(_this, mangaId)));
                manga = (Manga) infoLoader.ˎ(infoLoader.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
            } catch (RuntimeException e) {
                subscriber.ˏ(e.getCause());
                return;
            }
        }
        if (manga == null) {
            subscriber.ˎ(null);
            subscriber.ˊ();
            return;
        }
        favorite = (Favorite)_this.database.findById(mangaId, Favorite.class);
        manga.setFavorite(favorite);
        manga.setCategoriesStr(_this.database.queryCategories(mangaId));

        _this.mangaCache.put(mangaId, manga);
        subscriber.ˎ(manga);
        subscriber.ˊ();
    }

    MangaLoader(MangaRepositoryImpl repository, int mangaId, boolean forceRefresh) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.forceRefresh = forceRefresh;
    }
}
