package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;

final class IsFavoriteChecker implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        Jf mangaLoader = Jf.ॱ(Ha.ˎ(new MangaLoader(_this, mangaId, false)));
        subscriber.ˎ(Boolean.valueOf(((Manga) mangaLoader.ˎ(mangaLoader.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ))).isFavorite()));
        subscriber.ˊ();
    }

    IsFavoriteChecker(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
