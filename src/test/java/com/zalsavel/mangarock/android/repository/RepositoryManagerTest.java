/*
 * Exercises the repositories behind RepositoryManager against the database and the inherited api.
 * It covers a manga saved and read back with its chapters, a database left by an old app version,
 * favorites and recent rows with their badge counts, the source sync with its updates count, and
 * queued downloads. Every test starts with the sources loaded by loadSources. Reads from storage
 * call RepositoryManager.resetInstance first, so nothing cached in the first instance is used.
 * Each observable is read with toBlocking().first(), so each call completes before the next
 * starts.
 */
package com.zalsavel.mangarock.android.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.RecentManga;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import zalsavel.MangaListPreferences;
import zalsavel.AsyncMangaDao;
import zalsavel.OrmliteMRCacheServiceImpl;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RepositoryManagerTest extends StandIns.Api {

    /** The sources are loaded first, as the app does at start. */
    @Before
    public void loadSources() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
    }

    @Test
    public void savesAMangaWithItsChaptersAndReadsThemBackFromTheDatabase() {
        // Fetched with true here and read with false after the reset below, where the test takes
        // the result as the stored copy.
        Manga fetched = RepositoryManager.getInstance().getMangaRepository().getManga(true, 1001).toBlocking().first();
        assertEquals("Lantern Keeper", fetched.getName());

        RepositoryManager.resetInstance(); // new repository: nothing cached in memory
        Manga stored = RepositoryManager.getInstance().getMangaRepository().getManga(false, 1001).toBlocking().first();
        assertEquals("Lantern Keeper", stored.getName());
        assertEquals(71, stored.getSource().getId());
        List<MangaChapter> chapters = RepositoryManager.getInstance().getChapterRepository().listChapters(1001, true).toBlocking().first();
        // Four chapters in list order, the first titled "Ch.1 The Lamp" and the last with id
        // 100104.
        assertEquals(4, chapters.size());
        assertEquals("Ch.1 The Lamp", chapters.get(0).getTitle());
        assertEquals(100104, chapters.get(3).getId());
    }

    @Test
    public void opensADatabaseLeftByAnOldAppVersionAndStoresAMangaInIt() {
        // the app's database is closed, then replaced by an empty one from app version 3
        OpenHelperManager.releaseHelper();
        OrmliteMRCacheServiceImpl.reset();
        RepositoryManager.resetInstance();
        File dbFile = RuntimeEnvironment.getApplication().getDatabasePath("mangarock.db");
        assertTrue(dbFile.delete());
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // setVersion writes SQLite's user_version, which SQLiteOpenHelper compares with the app's
        // version to decide whether to upgrade.
        old.setVersion(3);
        old.close();

        // Loading sources through the reset objects is what opens the version 3 file.
        loadSources();
        Manga fetched = RepositoryManager.getInstance().getMangaRepository().getManga(true, 1001).toBlocking().first();
        assertEquals("Lantern Keeper", fetched.getName());
        RepositoryManager.resetInstance();
        assertEquals("Lantern Keeper", RepositoryManager.getInstance().getMangaRepository().getManga(false, 1001).toBlocking().first().getName());
    }

    @Test
    public void favoritesAndRecentRowsAndTheFavoritesBadgeCount() {
        AsyncMangaDao mangas = RepositoryManager.getInstance().getMangaRepository();
        mangas.getManga(true, 1002).toBlocking().first();
        assertTrue(mangas.setFavorite(1002, true).toBlocking().first());
        assertTrue(mangas.isFavorite(1002).toBlocking().first());
        // A favorite with nothing new counts 0, so the badge counts only favorites with new
        // chapters, as the next steps show.
        assertEquals(0, (int) mangas.getFavoritesCount().toBlocking().first());

        // A chapter new on the server marks the favorite, which the drawer badge counts.
        api.addChapter(1002, "Ch.4 Dead Letter", 3);
        mangas.sync().toBlocking().first();
        // The sync finds the chapter added on the server and marks the favorite, raising the count
        // to 1.
        assertEquals(1, (int) mangas.getFavoritesCount().toBlocking().first());
        Cursor favorites = mangas.queryFavorites(0, false, null).toBlocking().first();
        assertTrue(favorites.moveToFirst());
        // The favorite row carries the number of new chapters, here 1.
        assertEquals(1, favorites.getInt(favorites.getColumnIndex("num_new_chapters")));
        favorites.close();
        // Marking the manga read clears its new-chapter mark, so the count returns to 0.
        mangas.updateMangaRead(1002).toBlocking().first();
        assertEquals(0, (int) mangas.getFavoritesCount().toBlocking().first());

        // Records a read of chapter 100202; the fetched recent row must carry that chapter's title
        // and the same read time.
        RecentManga recent = RepositoryManager.getInstance().getRecentRepository().recordRead(1002, 100202, 2).toBlocking().first();
        List<RecentManga> recents = RepositoryManager.getInstance().getRecentRepository().fetchRecentMangas(null, 0).toBlocking().first();
        assertEquals(1, recents.size());
        assertEquals("Ch.2 Return Address", recents.get(0).getChapName());
        assertEquals(recent.getReadTime(), recents.get(0).getReadTime());

        // setFavorite emits the resulting state: true after setting, as above, and false after
        // clearing.
        assertFalse(mangas.setFavorite(1002, false).toBlocking().first());
        assertFalse(mangas.isFavorite(1002).toBlocking().first());
    }

    @Test
    public void theSourceSyncStoresItsLatestUpdatesWhichTheUpdatesBadgeCounts() {
        MangaListPreferences.setMangaSource(71);
        AsyncMangaDao mangas = RepositoryManager.getInstance().getMangaRepository();
        assertEquals(0, (int) mangas.getUpdatesCount().toBlocking().first());

        // Paging source 71 first syncs it; the sync stores 8 mangas, and all 8 then count as
        // updates.
        Cursor page = mangas.queryMangaPaged(71, 0, -1, null).toBlocking().first(); // syncs the source first
        assertEquals(8, page.getCount());
        page.close();
        assertEquals(8, (int) mangas.getUpdatesCount().toBlocking().first());
    }

    @Test
    public void queuedDownloadRowsAreListedAsDownloadingAndNotCountedAsDownloaded() {
        AsyncMangaDao mangas = RepositoryManager.getInstance().getMangaRepository();
        mangas.getManga(true, 1001).toBlocking().first();
        assertTrue(mangas.downloadChapters(1001, Arrays.asList(100101, 100102)).toBlocking().first());

        Cursor downloading = mangas.getDownloadingMangas().toBlocking().first();
        assertTrue(downloading.moveToFirst());
        // Column 0 holds the manga id.
        assertEquals(1001, downloading.getInt(0));
        // Both queued chapters are counted as queuing for the manga.
        assertEquals(2, downloading.getInt(downloading.getColumnIndex("num_queuing")));
        downloading.close();
        assertTrue(mangas.hasDownloads(1001).toBlocking().first());
        // Queued chapters are not counted as downloaded yet, so getDownloadsCount stays 0 while
        // hasDownloads is already true.
        assertEquals(0, (int) mangas.getDownloadsCount().toBlocking().first());
    }
}
