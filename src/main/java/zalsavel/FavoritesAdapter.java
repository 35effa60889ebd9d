/*
 * Cursor adapter for favorite manga. The base adapter asks for a reader, which caches column
 * indexes once per cursor and then turns each row into a FavoriteItem. Each item exposes an id,
 * title, author and a manga key. The constructor passes every argument to the base unchanged.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class FavoritesAdapter extends CursorAdapterBase {
    public FavoritesAdapter(Context context, Cursor cursor, List<SectionItem> list, int showResumeButton, boolean skipLanguageSelection, int libraryMode, int skipSourceSelection, int mangaId) {
        super(context, cursor, list, showResumeButton, skipLanguageSelection, libraryMode, skipSourceSelection, mangaId);
    }

    @Override
    protected final CursorReader createCursorReader() {
        // Each call returns a new reader, so cached column indexes are not shared between
        // adapters.
        return new FavoriteCursorReader();
    }

    /**
     * Row model. Its key combines the source id and the manga id through AppUtils.getText.
     */
    public static final class FavoriteItem implements CursorItem {
        public String author;
        public String mangaName;
        /**
         * Filled from num_new_chapters, but no getter exposes it.
         */
        public int newChapters;
        public int sourceId;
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
            return author;
        }

        @Override
        public final String getMangaKey() {
            return AppUtils.getText(sourceId, mangaId);
        }

        @Override
        public final String getBadge() {
            // Favorites show no badge. An empty string is returned rather than null.
            return "";
        }
    }

    private static final class FavoriteCursorReader implements CursorReader {
        private int sourceIdColumn;
        private int newChaptersColumn;
        private int authorColumn;
        private int mangaNameColumn;
        private int idColumn;

        @Override
        public final void readColumns(Cursor cursor) {
            // Indexes are looked up by column name, and getColumnIndex gives -1 for a name the
            // cursor lacks.
            idColumn = cursor.getColumnIndex("_id");
            sourceIdColumn = cursor.getColumnIndex("source_id");
            mangaNameColumn = cursor.getColumnIndex("manga_name");
            authorColumn = cursor.getColumnIndex("author");
            newChaptersColumn = cursor.getColumnIndex("num_new_chapters");
        }

        @Override
        public final CursorItem readItem(Cursor cursor, int flag) {
            // Uses the indexes cached by readColumns, so that call must have run for a cursor with
            // the same columns. The flag is ignored.
            FavoriteItem itemHolder = new FavoriteItem();
            itemHolder.mangaId = cursor.getInt(idColumn);
            itemHolder.sourceId = cursor.getInt(sourceIdColumn);
            itemHolder.mangaName = cursor.getString(mangaNameColumn);
            itemHolder.author = cursor.getString(authorColumn);
            itemHolder.newChapters = cursor.getInt(newChaptersColumn);
            return itemHolder;
        }
    }
}
