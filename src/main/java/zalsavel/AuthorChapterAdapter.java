/*
 * Maps cursor rows into list items that show an author, a chapter-count line and categories. The
 * base class gets an AuthorCursorMapper from createMapper. initColumns caches the column indexes
 * for a cursor, and readItem then turns the current row into an AuthorItem. That item's getters
 * supply the primary, secondary and tertiary text. hasStatusHeader returns true, which switches on
 * the base class's status-header option.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

public final class AuthorChapterAdapter extends ListCursorAdapterBase {
    /**
     * The base class receives null for its two list arguments and false for its first flag.
     * Context and the four layout values are passed through unchanged.
     */
    public AuthorChapterAdapter(Context context, Cursor cursor, boolean fullScreenSpan, int column, int headerIndex, int headerLayoutResId) {
        super(context, null, null, false, fullScreenSpan, column, headerIndex, headerLayoutResId);
    }

    @Override
    protected final boolean hasStatusHeader() {
        return true;
    }

    @Override
    protected final ListCursorAdapterBase.ListCursorReader createMapper() {
        return new AuthorCursorMapper(this.context);
    }

    /**
     * Row snapshot filled field by field in AuthorCursorMapper.readItem. getKey combines sourceId
     * with id through AppUtils.getText.
     */
    public static final class AuthorItem implements ListCursorAdapterBase.ListItem {
        public int status;
        public String statusText;
        public String name;
        public String categories;
        public int sourceId;
        public String author;
        public int id;

        @Override
        public final Integer getId() {
            return Integer.valueOf(this.id);
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public final String getPrimaryText() {
            return this.author;
        }

        @Override
        public final String getSecondaryText() {
            return this.statusText;
        }

        @Override
        public final String getTertiaryText() {
            return this.categories;
        }

        @Override
        public final String getKey() {
            return AppUtils.getText(this.sourceId, this.id);
        }
    }

    private static final class AuthorCursorMapper implements ListCursorAdapterBase.ListCursorReader {
        int statusColumn;
        int nameColumn;
        int authorColumn;
        int sourceIdColumn;
        int idColumn;
        int categoriesColumn;
        Context context;

        @Override
        public final ListCursorAdapterBase.ListItem readItem(Cursor cursor, int position) {
            AuthorItem item = new AuthorItem();
            item.id = cursor.getInt(this.idColumn);
            item.sourceId = cursor.getInt(this.sourceIdColumn);
            item.name = cursor.getString(this.nameColumn);
            item.author = cursor.getString(this.authorColumn);
            item.categories = cursor.getString(this.categoriesColumn);
            item.status = cursor.getInt(this.statusColumn);
            int status = item.status;
            // statusText is picked from the count: 0 gives chapters_none and 1 gives chapters_one.
            // Any other value goes to the last branch, so 12 is formatted into chapters_count with
            // 12 as its argument, and a negative value is formatted the same way.
            item.statusText = status == 0 ? this.context.getString(R.string.chapters_none) : status == 1 ? this.context.getString(R.string.chapters_one) : this.context.getString(R.string.chapters_count, Integer.valueOf(status));
            return item;
        }

        public AuthorCursorMapper(Context context) {
            this.context = context;
        }

        @Override
        public final void initColumns(Cursor cursor) {
            this.idColumn = cursor.getColumnIndex("_id");
            this.sourceIdColumn = cursor.getColumnIndex("source_id");
            this.nameColumn = cursor.getColumnIndex("name");
            this.authorColumn = cursor.getColumnIndex("author");
            // The status field is read from the totalChapters column, so it holds a chapter count.
            // getColumnIndex yields -1 for any column the cursor lacks.
            this.statusColumn = cursor.getColumnIndex("totalChapters");
            this.categoriesColumn = cursor.getColumnIndex("categories");
        }
    }
}
