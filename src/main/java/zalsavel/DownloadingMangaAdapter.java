/*
 * Turns cursor rows of download progress into list items for ListCursorAdapterBase. The base class
 * gets a DownloadingCursorMapper from createMapper. initColumns must see a cursor before readItem
 * runs, since readItem reads every column at the indices initColumns stored. Each row becomes a
 * DownloadingItem holding the id, source, name, both counts and two display lines built from
 * string resources, and hasStatusHeader tells the base class to show its status header.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class DownloadingMangaAdapter extends ListCursorAdapterBase {
    public DownloadingMangaAdapter(Context context, Cursor cursor, List<SectionItem> list, boolean fullScreenSpan, boolean expandHeightOnLoading, int headerLayoutResId, int column, int headerIndex) {
        super(context, null, null, fullScreenSpan, false, 0, 0, -1);
    }

    @Override
    protected final ListCursorAdapterBase.ListCursorReader createMapper() {
        // The mapper gets the adapter's context because readItem looks up the display strings with
        // it.
        return new DownloadingCursorMapper(this.context);
    }

    @Override
    protected final boolean hasStatusHeader() {
        return true;
    }

    /**
     * One row of chapter download progress. Its tertiary text is always null.
     */
    public static final class DownloadingItem implements ListCursorAdapterBase.ListItem {
        /**
         * The row index handed to readItem.
         */
        int position;
        String primaryText;
        public int id;
        int queuingCount;
        int downloadingCount;
        public String name;
        /**
         * Combined with id in getKey.
         */
        int sourceId;
        /**
         * Decides which display line carries which count.
         */
        public boolean downloading;
        String secondaryText;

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
            return this.primaryText;
        }

        @Override
        public final String getSecondaryText() {
            return this.secondaryText;
        }

        @Override
        public final String getTertiaryText() {
            return null;
        }

        @Override
        public final String getKey() {
            // Built from both sourceId and id, so the key depends on the source as well as the
            // manga id.
            return AppUtils.getText(this.sourceId, this.id);
        }
    }

    /**
     * The column indices are static, so every mapper shares them; the latest initColumns call sets
     * them for all instances.
     */
    static final class DownloadingCursorMapper implements ListCursorAdapterBase.ListCursorReader {
        /**
         * Minus one until initColumns runs; getColumnIndex also gives minus one for a column the
         * cursor lacks.
         */
        private static int idColumn = -1;
        private static int nameColumn = -1;
        private static int downloadingColumn = -1;
        private static int queuingColumn = -1;
        private static int sourceIdColumn = -1;
        private Context context;

        public DownloadingCursorMapper(Context context) {
            this.context = context;
        }

        @Override
        public final void initColumns(Cursor cursor) {
            // Every cursor later passed to readItem must have these columns in the same places as
            // this one, since the stored indices are reused for it.
            idColumn = cursor.getColumnIndex("_id");
            sourceIdColumn = cursor.getColumnIndex("source_id");
            nameColumn = cursor.getColumnIndex("name");
            downloadingColumn = cursor.getColumnIndex("num_downloading");
            queuingColumn = cursor.getColumnIndex("num_queuing");
        }

        @Override
        public final ListCursorAdapterBase.ListItem readItem(Cursor cursor, int position) {
            DownloadingItem item = new DownloadingItem();
            item.id = cursor.getInt(idColumn);
            item.sourceId = cursor.getInt(sourceIdColumn);
            item.name = cursor.getString(nameColumn);
            item.downloadingCount = cursor.getInt(downloadingColumn);
            // A row counts as downloading only when num_downloading is above zero.
            item.downloading = item.downloadingCount > 0;
            item.queuingCount = cursor.getInt(queuingColumn);
            item.position = position;
            // The plural resource is chosen only for counts above 1; a count of 0 or 1 uses the
            // singular form.
            if (item.downloading) {
                // For example, 2 downloading and 1 queued give the plural downloading text with 2
                // and the singular queue text with 1.
                item.primaryText = this.context.getString(item.downloadingCount > 1 ? R.string.downloading_many : R.string.downloading_one, Integer.valueOf(item.downloadingCount));
                // While downloading, the second line always shows the queue count, even when it is
                // 0.
                item.secondaryText = this.context.getString(item.queuingCount > 1 ? R.string.queued_many : R.string.queued_one, Integer.valueOf(item.queuingCount));
            } else {
                // With nothing downloading, the queue count moves to the first line. For example 0
                // downloading and 3 queued give the plural queue text with 3 and no second line.
                item.primaryText = this.context.getString(item.queuingCount > 1 ? R.string.queued_many : R.string.queued_one, Integer.valueOf(item.queuingCount));
                item.secondaryText = null;
            }
            return item;
        }
    }
}
