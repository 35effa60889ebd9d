/*
 * Cursor adapter for recently updated manga. Its reader caches column indexes and maps each row to
 * a RecentUpdateItem. The stored last-sync time becomes a relative "time ago" subtitle, formatted
 * with the adapter's context. The new chapter count becomes the badge.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class RecentUpdatesAdapter extends CursorAdapterBase {
    public RecentUpdatesAdapter(Context context, Cursor cursor, List<SectionItem> list, int sectionTitle, boolean stickyHeaders, int loading, int loadingTitleTextView, int emptyText) {
        super(context, cursor, list, sectionTitle, stickyHeaders, loading, loadingTitleTextView, emptyText);
    }

    @Override
    protected final CursorReader createCursorReader() {
        // The reader is given the adapter's context so it can format relative times.
        return new RecentUpdateCursorReader(context);
    }

    public static final class RecentUpdateItem implements CursorItem {
        /**
         * Computed once, when the row is read, so it reflects the time at that moment.
         */
        public String timeAgo;
        public int sourceId;
        public int lastSync;
        public String mangaName;
        public int newChapterCount;
        public int mangaId;

        @Override
        public final Integer getId() {
            return mangaId;
        }

        @Override
        public final String getTitle() {
            return mangaName;
        }

        @Override
        public final String getSubtitle() {
            return timeAgo;
        }

        @Override
        public final String getMangaKey() {
            return AppUtils.getText(sourceId, mangaId);
        }

        @Override
        public final String getBadge() {
            // Counts above 99 are capped. For example, 150 shows "99+", 99 shows "99" and 0 shows
            // "0".
            return newChapterCount > 99 ? "99+" : String.valueOf(this.newChapterCount);
        }
    }

    private static final class RecentUpdateCursorReader implements CursorReader {
        private int newChaptersColumn;
        private int lastSyncColumn;
        private int idColumn;
        private int sourceIdColumn;
        private int mangaNameColumn;
        private Context context;

        @Override
        public final CursorItem readItem(Cursor cursor, int flag) {
            RecentUpdateItem recentUpdateItem = new RecentUpdateItem();
            recentUpdateItem.mangaId = cursor.getInt(idColumn);
            recentUpdateItem.sourceId = cursor.getInt(sourceIdColumn);
            recentUpdateItem.mangaName = cursor.getString(mangaNameColumn);
            recentUpdateItem.newChapterCount = cursor.getInt(newChaptersColumn);
            recentUpdateItem.lastSync = cursor.getInt(lastSyncColumn);
            // Elapsed time is the current time in seconds minus last_sync. For example, a now of
            // 1000000 and a last_sync of 999400 give 600 seconds.
            recentUpdateItem.timeAgo = RelativeTimeFormatter.formatRelativeTime(context, System.currentTimeMillis() / 1000 - (long) recentUpdateItem.lastSync);
            return recentUpdateItem;
        }

        public RecentUpdateCursorReader(Context context) {
            this.context = context;
        }

        @Override
        public final void readColumns(Cursor cursor) {
            // getColumnIndex gives -1 for any column the cursor lacks. readItem uses these cached
            // values, so this must run first.
            idColumn = cursor.getColumnIndex("_id");
            sourceIdColumn = cursor.getColumnIndex("source_id");
            mangaNameColumn = cursor.getColumnIndex("manga_name");
            newChaptersColumn = cursor.getColumnIndex("num_new_chapters");
            lastSyncColumn = cursor.getColumnIndex("last_sync");
        }
    }
}
