/*
 * List adapter for recently read manga, built on ListCursorAdapterBase with a status header. The
 * adapter gets a row mapper from createMapper; the mapper caches column indexes in initColumns and
 * then turns each cursor row into a RecentMangaItem. That item's secondary text is the chapter
 * name and its tertiary text is a relative read time.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class RecentMangaListFragmentBase extends ListCursorAdapterBase {

    public RecentMangaListFragmentBase(final Context context, final Cursor cursor, final List list, final boolean b, final boolean b2, final List list2) throws Throwable {
        super(context, null, null, false, b2, list2);
    }

    public RecentMangaListFragmentBase(final Context context, final Cursor cursor, final List<SectionItem> list, final boolean b, final boolean b2, final int n, final int n2, final int n3) {
        super(context, null, null, true, false, 0, 0, -1);
    }

    @Override
    protected final boolean hasStatusHeader() {
        return true;
    }

    @Override
    protected final ListCursorAdapterBase.ListCursorReader createMapper() {
        // Returns a new mapper on each call, holding this adapter's context for formatting the
        // read time.
        return new RecentMangaRowMapper(this.context);
    }

    /**
     * Row model filled by the mapper; getId returns the id field boxed.
     */
    public static final class RecentMangaItem implements ListCursorAdapterBase.ListItem {

        public String chapterName;

        public int sourceId;

        public int id;

        public String readTimeText;

        public String mangaName;

        @Override
        public final Integer getId() {
            return this.id;
        }

        @Override
        public final String getName() {
            return this.mangaName;
        }

        @Override
        public final String getPrimaryText() {
            // No primary text is shown for recent items.
            return null;
        }

        @Override
        public final String getSecondaryText() {
            return this.chapterName;
        }

        @Override
        public final String getTertiaryText() {
            return this.readTimeText;
        }

        @Override
        public final String getKey() {
            // The key combines the source id and the manga id through AppUtils.getText.
            return AppUtils.getText(this.sourceId, this.id);
        }
    }

    private static final class RecentMangaRowMapper implements ListCursorAdapterBase.ListCursorReader {

        Context context;

        private int chapterNameColumn;

        private int mangaNameColumn;

        private int idColumn;

        private int sourceIdColumn;

        private int readTimeColumn;

        public RecentMangaRowMapper(final Context context) {
            this.context = context;
        }

        @Override
        public final void initColumns(final Cursor cursor) {
            // Must run before readItem for the same cursor; a missing column gives index -1.
            this.idColumn = cursor.getColumnIndex("_id");
            this.sourceIdColumn = cursor.getColumnIndex("source_id");
            this.mangaNameColumn = cursor.getColumnIndex("manga_name");
            this.chapterNameColumn = cursor.getColumnIndex("chap_name");
            this.readTimeColumn = cursor.getColumnIndex("read_time");
        }

        @Override
        public final ListCursorAdapterBase.ListItem readItem(final Cursor cursor, final int n) {
            // A new item is made for each row, so items from earlier rows are not changed.
            final RecentMangaItem item = new RecentMangaItem();
            item.id = cursor.getInt(this.idColumn);
            item.sourceId = cursor.getInt(this.sourceIdColumn);
            item.mangaName = cursor.getString(this.mangaNameColumn);
            item.chapterName = cursor.getString(this.chapterNameColumn);
            final long readTime = cursor.getLong(this.readTimeColumn);
            // read_time is taken as milliseconds and the age is passed in seconds: a read 90000 ms
            // ago gives 90.
            item.readTimeText = RelativeTimeFormatter.formatRelativeTime(this.context, (System.currentTimeMillis() - readTime) / 1000L);
            return item;
        }
    }
}
