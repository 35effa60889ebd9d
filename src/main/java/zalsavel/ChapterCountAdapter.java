/*
 * Maps cursor rows carrying num_downloaded and totalChapters into list items that show a name and
 * a "downloaded of total" line. The base class gets a CountCursorMapper from createMapper;
 * initColumns caches the column indexes and readItem builds one CountItem per row. That formatted
 * line becomes the primary text, and the secondary and tertiary text are null.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class ChapterCountAdapter extends ListCursorAdapterBase {
    /**
     * Only context reaches the base class. It gets null for both list arguments, true, false, 0
     * and 0, and -1 for its last value.
     */
    public ChapterCountAdapter(Context context, Cursor cursor, List<SectionItem> list, boolean selectable, int spacingMin, int spacingMax, int spacingCap) {
        super(context, null, null, true, false, 0, 0, -1);
    }

    @Override
    protected final ListCursorAdapterBase.ListCursorReader createMapper() {
        return new CountCursorMapper(this.context);
    }

    public static final class CountItem implements ListCursorAdapterBase.ListItem {
        public int downloadedCount;
        public int sourceId;
        public int id;
        public int totalChapters;
        public String name;
        public String subtitle;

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
            return this.subtitle;
        }

        @Override
        public final String getSecondaryText() {
            return null;
        }

        @Override
        public final String getTertiaryText() {
            return null;
        }

        @Override
        public final String getKey() {
            return AppUtils.getText(this.sourceId, this.id);
        }
    }

    private static final class CountCursorMapper implements ListCursorAdapterBase.ListCursorReader {
        /**
         * Each index starts at -1 and stays -1 for any column the cursor lacks, since
         * getColumnIndex returns -1 there.
         */
        private int idColumn = -1;
        private int nameColumn = -1;
        private int downloadedColumn = -1;
        private int totalColumn = -1;
        private int sourceIdColumn = -1;
        Context context;

        public CountCursorMapper(Context context) {
            this.context = context;
        }

        @Override
        public final void initColumns(Cursor cursor) {
            this.idColumn = cursor.getColumnIndex("_id");
            this.sourceIdColumn = cursor.getColumnIndex("source_id");
            this.nameColumn = cursor.getColumnIndex("name");
            this.downloadedColumn = cursor.getColumnIndex("num_downloaded");
            this.totalColumn = cursor.getColumnIndex("totalChapters");
        }

        @Override
        public final ListCursorAdapterBase.ListItem readItem(Cursor cursor, int position) {
            CountItem item = new CountItem();
            item.id = cursor.getInt(this.idColumn);
            item.sourceId = cursor.getInt(this.sourceIdColumn);
            item.name = cursor.getString(this.nameColumn);
            item.downloadedCount = cursor.getInt(this.downloadedColumn);
            item.totalChapters = cursor.getInt(this.totalColumn);
            // For example, 3 downloaded of 10 total fills downloaded_of_total with 3 first and
            // then 10.
            item.subtitle = this.context.getString(R.string.downloaded_of_total, Integer.valueOf(item.downloadedCount), Integer.valueOf(item.totalChapters));
            return item;
        }
    }
}
