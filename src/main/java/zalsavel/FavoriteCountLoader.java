package zalsavel;

import android.database.Cursor;

final class FavoriteCountLoader implements Ha.u2cb {

    private final MangaRepositoryImpl repository;

    @Override
    public final void ॱ(Object target) {
        final Hd subscriber = (Hd)target;
        MangaRepositoryImpl _this = repository;
        if (!subscriber.ˋ.ˏ) {
            Cursor cursor = _this.database.queryByTitle((String) null);
            if (cursor == null) {
                subscriber.ˎ(Integer.valueOf(0));
            } else {
                subscriber.ˎ(Integer.valueOf(cursor.getCount()));
                cursor.close();
            }
            subscriber.ˊ();
        }
    }

    FavoriteCountLoader(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
