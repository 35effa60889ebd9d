/*
 * List adapter for library manga. The base asks createMapper for a reader, which caches column
 * indexes once and maps each row to a LibraryItem. Each item carries an id, name, author and a key
 * built from the source id and manga id. The adapter also tells the base that it has a status
 * header.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class LibraryAdapter extends ListCursorAdapterBase {
    // The arguments are ignored; the base adapter always starts with fixed defaults.
    public LibraryAdapter(Context context, Cursor cursor, List<SectionItem> list, boolean showResumeButton, boolean skipLanguageSelection, int libraryMode, int skipSourceSelection, int mangaId) {
        // Concretely, the base receives a null cursor, a null list, true, false, 0, 0 and -1,
        // whatever the caller passed.
        super(context, null, null, true, false, 0, 0, -1);
    }

    @Override
    protected final ListCursorReader createMapper() {
        return new LibraryCursorReader();
    }

    @Override
    protected final boolean hasStatusHeader() {
        // Returning true tells the base adapter that this list has a status header.
        return true;
    }

    public static final class LibraryItem implements ListItem {
        String author;
        int sourceId;
        int mangaId;
        String mangaName;

        @Override
        public final Integer getId() {
            return mangaId;
        }

        @Override
        public final String getName() {
            return mangaName;
        }

        @Override
        public final String getPrimaryText() {
            return author;
        }

        @Override
        public final String getSecondaryText() {
            // Only the name and the author supply text. The secondary and tertiary lines are null.
            return null;
        }

        @Override
        public final String getTertiaryText() {
            return null;
        }

        @Override
        public final String getKey() {
            return AppUtils.getText(sourceId, mangaId);
        }
    }

    private static final class LibraryCursorReader implements ListCursorReader {
        int sourceIdColumn;
        int mangaNameColumn;
        int idColumn;
        int authorColumn;
        /**
         * Its index is looked up in initColumns, but readItem never reads it.
         */
        int newChaptersColumn;

        @Override
        public final void initColumns(Cursor cursor) {
            // getColumnIndex gives -1 for any name the cursor does not contain.
            idColumn = cursor.getColumnIndex("_id");
            sourceIdColumn = cursor.getColumnIndex("source_id");
            mangaNameColumn = cursor.getColumnIndex("manga_name");
            authorColumn = cursor.getColumnIndex("author");
            newChaptersColumn = cursor.getColumnIndex("num_new_chapters");
        }

        @Override
        public final ListItem readItem(Cursor cursor, int flag) {
            // Depends on initColumns having cached indexes for this cursor's columns. The flag is
            // unused.
            LibraryItem itemHolder = new LibraryItem();
            itemHolder.mangaId = cursor.getInt(idColumn);
            itemHolder.sourceId = cursor.getInt(sourceIdColumn);
            itemHolder.mangaName = cursor.getString(mangaNameColumn);
            itemHolder.author = cursor.getString(authorColumn);
            return itemHolder;
        }
    }
}
