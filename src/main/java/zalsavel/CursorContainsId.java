package zalsavel;

import android.database.Cursor;

final class CursorContainsId implements Ha.u2cb {

    private final MangaRepositoryImpl repository;
    private final int mangaId;

    @Override
    public final void ॱ(Object target) {
        Hd s = (Hd)target;
        MangaRepositoryImpl _this = this.repository;
        int mangaId = this.mangaId;
        Cursor cursor = _this.database.getCursor();
        if (cursor == null) {
            s.ˎ(Boolean.valueOf(false));
            s.ˊ();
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
        s.ˎ(Boolean.valueOf(isFav));
        s.ˊ();
    }

    CursorContainsId(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }
}
