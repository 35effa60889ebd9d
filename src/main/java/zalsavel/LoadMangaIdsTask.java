package zalsavel;

import android.database.Cursor;

/**
 * Runs ClearNewChaptersTask for each _id row of the QueryLoader cursor, one at a time, and always
 * ends with TRUE.
 */
final class LoadMangaIdsTask implements Ha.u2cb {

    private final MangaRepositoryImpl repository;

    @Override
    public void ॱ(Object obj) {
        MangaRepositoryImpl repository = this.repository;
        Hd subscriber = (Hd) obj;
        Jf blocking;
        // block until the first value has been emitted
        Cursor cursor = (Cursor) (blocking = Jf.ॱ(Ha.ˎ(new QueryLoader(repository, null)))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        // A null or empty cursor is not an error, and TRUE is still delivered.
        if (cursor == null || cursor.getCount() <= 0) {
            subscriber.ˎ(Boolean.TRUE);
            subscriber.ˊ();
            return;
        }
        int columnIndex = cursor.getColumnIndex("_id");
        for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
            (blocking = Jf.ॱ(Ha.ˎ(new ClearNewChaptersTask(repository, cursor.getInt(columnIndex))))).ˎ(blocking.ˋ.ॱ(new HV(1)).ॱ(HT.u2ca.ˋ));
        }
        subscriber.ˎ(Boolean.TRUE);
        subscriber.ˊ();
    }

    LoadMangaIdsTask(MangaRepositoryImpl repository) {
        this.repository = repository;
    }
}
