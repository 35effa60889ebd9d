/*
 * Adapts a chapter Cursor to BaseChapterAdapter items keyed by Integer chapter id. The constructor
 * forwards its settings to the base adapter and adds the fixed value 1. createMapper supplies a
 * ChapterCursorMapper, which turns each cursor row into a ChapterRow holding the id, title and
 * read flag. The mapper resolves the column indexes lazily on first use and reuses them for later
 * rows.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;
import java.util.List;

public final class ChapterAdapter extends BaseChapterAdapter<Integer> {
    public ChapterAdapter(Context context, Cursor cursor, List chapters, boolean isVertical, int itemWidth, int itemHeight,
                          int screenWidth, boolean canSelect, boolean canRemove, Collection<Integer> activeSet) {
        super(context, cursor, chapters, 1, isVertical, itemWidth, itemHeight, screenWidth, canSelect, canRemove, activeSet);
    }

    @Override
    public final BaseChapterAdapter.CursorMapper<Integer> createMapper() {
        return new ChapterCursorMapper();
    }

    /**
     * Per-row snapshot filled by the mapper. getKey returns the chapter id, and isChecked reports
     * the read flag.
     */
    public final static class ChapterRow implements BaseChapterAdapter.ItemInfo {
        String title;
        Integer id;
        boolean read;

        @Override
        public final Number getKey() {
            return id;
        }

        @Override
        public final String getTitle() {
            return title;
        }

        @Override
        public final boolean isChecked() {
            return read;
        }
    }

    protected final static class ChapterCursorMapper implements BaseChapterAdapter.CursorMapper {
        /**
         * A value of -1 means the indexes are not resolved yet. getItemInfo and getKey call
         * prepare whenever idColumn is still negative.
         */
        int idColumn = -1;
        int titleColumn = -1;
        int readColumn = -1;

        @Override
        public final BaseChapterAdapter.ItemInfo getItemInfo(Cursor cursor) {
            if (cursor == null) {
                return null;
            }
            // Only idColumn is tested. If the cursor has no _id column, getColumnIndex gives -1
            // and prepare runs again on every row.
            if (this.idColumn < 0) {
                prepare(cursor);
            }
            ChapterRow result = new ChapterRow();
            result.id = cursor.getInt(this.idColumn);
            result.title = cursor.getString(this.titleColumn);
            // The read flag is true only when the column holds exactly 1. A value of 0, 2 or
            // anything else gives false.
            result.read = cursor.getInt(this.readColumn) == 1;
            return result;
        }

        @Override
        public final Number getKey(Cursor cursor) {
            if (cursor == null) {
                return null;
            }
            if (idColumn < 0) {
                prepare(cursor);
            }
            return cursor.getInt(idColumn);
        }

        @Override
        public final void prepare(Cursor cursor) {

            // A null cursor leaves the previously resolved indexes unchanged.
            if (cursor != null) {
                idColumn = cursor.getColumnIndex("_id");
                titleColumn = cursor.getColumnIndex("title");
                readColumn = cursor.getColumnIndex("read");
            }
        }
    }
}
