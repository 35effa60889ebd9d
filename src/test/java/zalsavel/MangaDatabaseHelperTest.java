/*
 * Opens MangaDatabaseHelper on a new database and checks that it is created at version 11 with all
 * ten tables. It then rebuilds Favorites without its new_chapters column, marks the file as
 * version 10 and reopens it, expecting the upgrade to add the column and keep the existing row.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MangaDatabaseHelperTest {

    @Test
    public void createsEveryTableAtVersion11AndUpgradesVersion10ByAddingNewChapters() {
        Context context = RuntimeEnvironment.getApplication();
        MangaDatabaseHelper helper = new MangaDatabaseHelper(context);
        // getWritableDatabase creates the file and runs the helper's create step, which leaves the
        // version at 11.
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(11, db.getVersion());
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN "
                + "('Manga','MangaChapter','Favorites','RecentManga','DownloadTask','Request','MangaDownloadInfo',"
                + "'TaskPoolEntry','ScheduledTask','MangaUpdate')", null);
        // The IN list names ten tables, so a count of ten means every one of them exists.
        assertEquals(10, tables.getCount());
        tables.close();

        // Version 10 had no Favorites.new_chapters column.
        db.execSQL("CREATE TABLE Favorites10 AS SELECT source_id, manga_id, manga_name, author, thumbnailUrl, "
                + "last_sync, num_new_chapters, last_read FROM Favorites");
        // CREATE TABLE AS copies only the listed columns, so dropping the old table and renaming
        // the copy leaves a Favorites table with no new_chapters column.
        db.execSQL("DROP TABLE Favorites");
        db.execSQL("ALTER TABLE Favorites10 RENAME TO Favorites");
        db.execSQL("INSERT INTO Favorites (manga_id, manga_name) VALUES (7, 'kept')");
        db.setVersion(10);
        // Closing the helper lets a new helper reopen the file and find version 10, which makes it
        // run the upgrade from 10 to 11.
        helper.close();

        db = new MangaDatabaseHelper(context).getWritableDatabase();
        assertEquals(11, db.getVersion());
        // Selecting new_chapters would fail if the upgrade had not added the column, and the row
        // inserted at version 10 must still be there.
        Cursor favorites = db.rawQuery("SELECT manga_name, new_chapters FROM Favorites", null);
        assertTrue(favorites.moveToFirst());
        assertEquals("kept", favorites.getString(0));
        favorites.close();
        db.close();
    }
}
