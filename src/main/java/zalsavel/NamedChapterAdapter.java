/*
 * Adapter over a cursor of chapters, keyed by a Long read from column 0 and titled from the
 * chapter_name column. BaseChapterAdapter gets a NamedChapterCursorMapper from createMapper. It
 * calls prepare to resolve the name column, then getKey and getItemInfo for each row. The
 * NamedChapterItem it returns never reports a row as checked.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

public final class NamedChapterAdapter extends BaseChapterAdapter<Long> {
    public NamedChapterAdapter(Context context, Cursor cursor) {
        // Only context comes from the caller. The cursor argument is not passed on, and the base
        // class receives null for three of its arguments together with fixed layout values.
        super(context, null, null, 1, false, 0, 0, -1, true, false, null);
    }

    @Override
    public final BaseChapterAdapter.CursorMapper<Long> createMapper() {
        return new NamedChapterCursorMapper();
    }

    static final class NamedChapterItem implements BaseChapterAdapter.ItemInfo {
        Long id;
        String name;

        @Override
        public final Number getKey() {
            return this.id;
        }

        @Override
        public final String getTitle() {
            return this.name;
        }

        @Override
        public final boolean isChecked() {
            return false;
        }
    }

    protected static final class NamedChapterCursorMapper implements BaseChapterAdapter.CursorMapper {
        /**
         * Stays -1 when the cursor has no chapter_name column.
         */
        int nameColumn = -1;

        @Override
        public final Number getKey(Cursor cursor) {
            // getKey and getItemInfo read the id the same way, so they stay in step.
            return Long.valueOf(cursor.getLong(0));
        }

        @Override
        public final BaseChapterAdapter.ItemInfo getItemInfo(Cursor cursor) {
            NamedChapterItem item = new NamedChapterItem();
            item.id = Long.valueOf(cursor.getLong(0));
            // nameColumn is -1 until prepare runs, so that call must come before getItemInfo.
            item.name = cursor.getString(this.nameColumn);
            return item;
        }

        @Override
        public final void prepare(Cursor cursor) {

            this.nameColumn = cursor.getColumnIndex("chapter_name");
        }
    }
}
