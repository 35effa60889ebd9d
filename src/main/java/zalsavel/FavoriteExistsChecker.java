package zalsavel;

import android.database.Cursor;

final class FavoriteExistsChecker implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        int mangaId = this.mangaId;
        Cursor cursor = _this.database.queryFavorites((String) null);
        if (cursor == null) {
            subscriber.ˎ(Boolean.valueOf(false));
            subscriber.ˊ();
            return;
        }
        int colIdx = cursor.getColumnIndex("");
        boolean isFav = false;
        int i = 0;
        while (i < cursor.getCount()) {
            cursor.moveToPosition(i);
            if (cursor.getInt(colIdx) == mangaId) {
                isFav = true;
                break;
            }
            i++;
        }
        cursor.close();
        subscriber.ˎ(Boolean.valueOf(isFav));
        subscriber.ˊ();
    }

    FavoriteExistsChecker(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
