/*
 * Deprecated adapter that lists manga chapters from a Cursor, keyed by Integer chapter id.
 * createMapper supplies a MangaChapterCursorMapper, which caches the column indexes in setCursor.
 * The mapper then builds one ChapterItem per row, holding the id as data, the title, and the read
 * flag as the selected state.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.adapter.BaseMangaChapterRecyclerViewAdapter;

@Deprecated
public final class MangaChapterRecyclerAdapter extends BaseMangaChapterRecyclerViewAdapter<Integer> {
    public MangaChapterRecyclerAdapter(Context context, Cursor cursor, boolean canRead, boolean renderNew) {
        super(context, cursor, canRead, renderNew);
    }

    public final static class MangaChapterCursorMapper implements BaseMangaChapterRecyclerViewAdapter.CursorMapper<Integer> {
        /**
         * A value of -1 marks unresolved indexes. toItem resolves them itself on first use if
         * setCursor was never called with a non-null cursor.
         */
        int idColumn = -1;
        int titleColumn = -1;
        int mangaIdColumn = -1;
        int readColumn = -1;

        protected MangaChapterCursorMapper() {
        }

        @Override
        public final void setCursor(Cursor cursor) {
            // A null cursor keeps whatever indexes were resolved before.
            if (cursor == null) {
                return;
            }
            idColumn = cursor.getColumnIndex("_id");
            titleColumn = cursor.getColumnIndex("title");
            mangaIdColumn = cursor.getColumnIndex("manga_id");
            readColumn = cursor.getColumnIndex("read");
        }

        @Override
        public final ChapterItem toItem(Cursor cursor) {
            if (cursor == null) {
                return null;
            }
            if (idColumn < 0) {
                setCursor(cursor);
            }
            ChapterItem item = new ChapterItem();
            item.data = cursor.getInt(idColumn);
            item.title = cursor.getString(titleColumn);
            // An item is selected only when the read column holds exactly 1.
            item.selected = cursor.getInt(readColumn) == 1;
            return item;
        }
    }

    @Override
    protected final MangaChapterCursorMapper createMapper() {
        return new MangaChapterCursorMapper();
    }
}
