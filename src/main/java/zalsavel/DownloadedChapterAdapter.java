/*
 * Maps cursor rows carrying num_downloaded and totalChapters into items that show a name and a
 * "downloaded of total" subtitle. CursorAdapterBase gets a ChapterCursorMapper from
 * createCursorReader. It calls readColumns once to cache the column indexes and then readItem for
 * each row. Every constructor argument, including the cursor and the section list, is passed
 * straight to the base class.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class DownloadedChapterAdapter extends CursorAdapterBase {
    public DownloadedChapterAdapter(Context context, Cursor cursor, List<SectionItem> list, int columnCount, boolean useCalculatedPadding, int paddingStart, int paddingEnd, int paddingTop) {
        super(context, cursor, list, columnCount, useCalculatedPadding, paddingStart, paddingEnd, paddingTop);
    }

    @Override
    protected final CursorAdapterBase.CursorReader createCursorReader() {
        return new ChapterCursorMapper(this.context);
    }

    /**
     * Row snapshot built by readItem. getMangaKey pairs sourceId with id through AppUtils.getText,
     * and getBadge returns null for every item.
     */
    public static final class ChapterItem implements CursorAdapterBase.CursorItem {
        public String subtitle;
        public int sourceId;
        public int downloadedCount;
        public int id;
        public String name;
        public int totalChapters;

        @Override
        public final Integer getId() {
            return Integer.valueOf(this.id);
        }

        @Override
        public final String getTitle() {
            return this.name;
        }

        @Override
        public final String getSubtitle() {
            return this.subtitle;
        }

        @Override
        public final String getMangaKey() {
            return AppUtils.getText(this.sourceId, this.id);
        }

        @Override
        public final String getBadge() {
            return null;
        }
    }

    private static final class ChapterCursorMapper implements CursorAdapterBase.CursorReader {
        /**
         * Each index is -1 until readColumns runs, and stays -1 for any column the cursor lacks.
         */
        private int idColumn = -1;
        private int nameColumn = -1;
        private int downloadedColumn = -1;
        private int totalColumn = -1;
        private int sourceIdColumn = -1;
        private Context context;

        public ChapterCursorMapper(Context context) {
            this.context = context;
        }

        @Override
        public final void readColumns(Cursor cursor) {
            this.idColumn = cursor.getColumnIndex("_id");
            this.sourceIdColumn = cursor.getColumnIndex("source_id");
            this.nameColumn = cursor.getColumnIndex("name");
            this.downloadedColumn = cursor.getColumnIndex("num_downloaded");
            this.totalColumn = cursor.getColumnIndex("totalChapters");
        }

        @Override
        public final CursorAdapterBase.CursorItem readItem(Cursor cursor, int position) {
            ChapterItem item = new ChapterItem();
            item.id = cursor.getInt(this.idColumn);
            item.sourceId = cursor.getInt(this.sourceIdColumn);
            item.name = cursor.getString(this.nameColumn);
            item.downloadedCount = cursor.getInt(this.downloadedColumn);
            item.totalChapters = cursor.getInt(this.totalColumn);
            // For example, downloadedCount 4 and totalChapters 20 fill downloaded_of_total with 4
            // first and then 20.
            item.subtitle = this.context.getString(R.string.downloaded_of_total, Integer.valueOf(item.downloadedCount), Integer.valueOf(item.totalChapters));
            return item;
        }
    }
}
