package com.zalsavel.mangarock.android.screens.main.favorite;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AllFavoriteMangaFragmentTest {
    private static ApiServer api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = new ApiServer();
        api.start();
        api.useForApp();
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /** As the manga info screen does: the manga is loaded before it is marked. */
    private static void favorite(int mangaId) {
        RepositoryManager.getInstance().getMangaRepository().getManga(true, mangaId).toBlocking().first();
        RepositoryManager.getInstance().getMangaRepository().setFavorite(mangaId, true).toBlocking().first();
    }

    private static Set<Integer> favorites() {
        Cursor c = new AllFavoriteMangaFragment().createLoader().toBlocking().first();
        Set<Integer> ids = new HashSet<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("_id")));
        }
        c.close();
        return ids;
    }

    @Test
    public void listsTheMangasMarkedFavoriteUntilTheyAreRemoved() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        favorite(1001);
        favorite(1002);
        assertEquals(new HashSet<>(java.util.Arrays.asList(1001, 1002)), favorites());

        RepositoryManager.getInstance().getMangaRepository().setFavorite(1001, false).toBlocking().first();
        assertEquals(java.util.Collections.singleton(1002), favorites());
    }

    @Test
    public void aSyncCountsTheNewChaptersOfAFavorite() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        favorite(1001);
        assertEquals(0, (int) RepositoryManager.getInstance().getMangaRepository().getFavoritesCount().toBlocking().first());

        api.addChapter(1001, "Ch.5 High Water", 2);
        RepositoryManager.getInstance().getMangaRepository().sync().toBlocking().first();

        // the badge counts favorites with new chapters; the row keeps how many are new
        assertEquals(1, (int) RepositoryManager.getInstance().getMangaRepository().getFavoritesCount().toBlocking().first());
        Cursor c = new AllFavoriteMangaFragment().createLoader().toBlocking().first();
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("num_new_chapters")));
        c.close();
    }
}
