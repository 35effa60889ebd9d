package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

public final class NamedChapterAdapter extends BaseChapterAdapter<Long> {
    public NamedChapterAdapter(Context context, Cursor cursor) {
        super(context, null, null, 1, false, 0, 0, -1, true, false, null);
    }

    @Override
    protected final BaseChapterAdapter.ChapterMapper<Long> createMapper() {
        return new NamedChapterCursorMapper();
    }

    /**
     * Row item keyed by a Long id; isHeader is always false.
     */
    static final class NamedChapterItem implements BaseChapterAdapter.ChapterItem {
        Long id;
        String name;

        @Override
        public final Number getId() {
            return this.id;
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final boolean isHeader() {
            return false;
        }
    }

    /**
     * The id always comes from column 0, read as a long. Only the name column is looked up by
     * name.
     */
    protected static final class NamedChapterCursorMapper implements BaseChapterAdapter.ChapterMapper {
        int nameColumn = -1;

        @Override
        public final Number readId(Cursor cursor) {
            // readId and readItem read the id the same way, so they stay in step.
            return Long.valueOf(cursor.getLong(0));
        }

        @Override
        public final BaseChapterAdapter.ChapterItem readItem(Cursor cursor) {
            NamedChapterItem item = new NamedChapterItem();
            item.id = Long.valueOf(cursor.getLong(0));
            // nameColumn is -1 until initColumns runs, so that call must come before readItem.
            item.name = cursor.getString(this.nameColumn);
            return item;
        }

        @Override
        public final void initColumns(Cursor cursor) {
            this.nameColumn = cursor.getColumnIndex("chapter_name");
        }
    }
}
