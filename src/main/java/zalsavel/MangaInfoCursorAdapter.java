/*
 * List adapter for manga info rows that reports a status header. createMapper builds a
 * MangaInfoCursorMapper, which resolves the column indexes in initColumns. It then reads each row
 * into a MangaInfoRow with ids, name, author, categories, the chapter total, and a localized
 * chapter-count label. Each MangaInfoRow exposes author, label and categories as its three text
 * lines and builds its key from source id and id.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.R;

import java.util.List;

public final class MangaInfoCursorAdapter extends ListCursorAdapterBase {
    public MangaInfoCursorAdapter(Context context, Cursor cursor, boolean canSelect, List activeSet) throws Throwable {
        super(context, null, null, false, canSelect, activeSet);
    }

    @Override
    protected final boolean hasStatusHeader() {
        return true;
    }

    /**
     * Column index fields start at 0 until initColumns runs, so readItem must only be called after
     * initColumns for a cursor with the same columns.
     */
    private static final class MangaInfoCursorMapper implements ListCursorReader {
        private Context context;
        private int nameColumn;
        private int idColumn;
        private int authorColumn;
        private int totalChaptersColumn;
        private int categoriesColumn;
        private int sourceIdColumn;

        public MangaInfoCursorMapper(Context context) {
            this.context = context;
        }

        @Override
        public final void initColumns(Cursor cursor) {
            this.idColumn = cursor.getColumnIndex("_id");
            this.sourceIdColumn = cursor.getColumnIndex("source_id");
            this.nameColumn = cursor.getColumnIndex("name");
            this.authorColumn = cursor.getColumnIndex("author");
            this.totalChaptersColumn = cursor.getColumnIndex("totalChapters");
            this.categoriesColumn = cursor.getColumnIndex("categories");
        }

        @Override
        public final ListItem readItem(Cursor cursor, int position) {
            MangaInfoRow row = new MangaInfoRow();
            row.id = cursor.getInt(this.idColumn);
            row.sourceId = cursor.getInt(this.sourceIdColumn);
            row.name = cursor.getString(this.nameColumn);
            row.author = cursor.getString(this.authorColumn);
            row.categories = cursor.getString(this.categoriesColumn);
            row.totalChapters = cursor.getInt(this.totalChaptersColumn);
            // The label depends on the count. 0 uses the zero string and 1 the single string. Any
            // other value, for example 12 or a negative number, is formatted into the multi
            // string.
            int totalChapters;
            row.chaptersLabel = (totalChapters = row.totalChapters) == 0
                    ? this.context.getString(R.string.manga_info_total_chapters_zero)
                    : (totalChapters == 1
                    ? this.context.getString(R.string.manga_info_total_chapters_single)
                    : this.context.getString(R.string.manga_info_total_chapters_multi, totalChapters));
            return row;
        }
    }

    @Override
    protected final ListCursorReader createMapper() {
        // Passes the inherited context so the mapper can resolve the plural-style label strings.
        return new MangaInfoCursorMapper(context);
    }

    /**
     * Public mutable row filled by the mapper. getId and getName come straight from the fields,
     * and the three text getters return author, chapter label and categories in that order.
     */
    public final static class MangaInfoRow implements ListItem {
        public int id;
        public int sourceId;
        public String name;
        public String author;
        public String chaptersLabel;
        public String categories;
        public int totalChapters;

        @Override
        public final Integer getId() {
            return id;
        }

        @Override
        public final String getName() {
            return name;
        }

        @Override
        public final String getPrimaryText() {
            return author;
        }

        @Override
        public final String getSecondaryText() {
            return chaptersLabel;
        }

        @Override
        public final String getTertiaryText() {
            return categories;
        }

        @Override
        public final String getKey() {
            // The key is derived from both sourceId and id through AppUtils.getText, not from id
            // alone.
            return AppUtils.getText(sourceId, id);
        }
    }
}
