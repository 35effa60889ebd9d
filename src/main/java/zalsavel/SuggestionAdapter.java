/*
 * Cursor adapter for manga suggestions. Its reader caches column indexes once per cursor and maps
 * each row to a MangaSuggestion. Each suggestion carries an id, a name, an author and a key built
 * from the source and manga ids. Suggestions have no badge. The constructor passes every argument
 * to the base adapter unchanged.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class SuggestionAdapter extends CursorAdapterBase {
    public SuggestionAdapter(Context context, Cursor cursor, List<SectionItem> list, int sectionTitle, boolean stickyHeaders, int loading, int loadingTitleTextView, int emptyText) {
        super(context, cursor, list, sectionTitle, stickyHeaders, loading, loadingTitleTextView, emptyText);
    }

    @Override
    protected final CursorReader createCursorReader() {
        // Returns a new reader on each call, so cached column indexes are never shared between
        // adapters.
        return new SuggestionCursorReader();
    }

    public static final class MangaSuggestion implements CursorItem {
        public String author;
        public int sourceId;
        public String name;
        public int mangaId;

        @Override
        public final Integer getId() {
            return mangaId;
        }

        @Override
        public final String getTitle() {
            return name;
        }

        @Override
        public final String getSubtitle() {
            return author;
        }

        @Override
        public final String getMangaKey() {
            // Built the same way as the other cursor items' keys, through AppUtils.getText with
            // the source id and manga id.
            return AppUtils.getText(sourceId, mangaId);
        }

        @Override
        public final String getBadge() {
            return null;
        }
    }

    private static final class SuggestionCursorReader implements CursorReader {
        private int authorColumn;
        private int sourceIdColumn;
        private int idColumn;
        private int nameColumn;

        @Override
        public final CursorItem readItem(Cursor cursor, int flag) {
            // Relies on readColumns having cached the indexes for this cursor. The flag argument
            // is ignored.
            MangaSuggestion suggestion = new MangaSuggestion();
            suggestion.mangaId = cursor.getInt(idColumn);
            suggestion.sourceId = cursor.getInt(sourceIdColumn);
            suggestion.name = cursor.getString(nameColumn);
            suggestion.author = cursor.getString(authorColumn);
            return suggestion;
        }

        @Override
        public final void readColumns(Cursor cursor) {
            idColumn = cursor.getColumnIndex("");
            // getColumnIndex gives -1 for any name the cursor does not contain.
            sourceIdColumn = cursor.getColumnIndex("source_id");
            nameColumn = cursor.getColumnIndex("name");
            authorColumn = cursor.getColumnIndex("author");
        }
    }
}
