/*
 * Loads the sources from the ApiServer and selects source 72. It then refreshes and reads the
 * popular and right-now featured lists for that source through FeaturedRepository, comparing the
 * manga names in cursor order. The same four manga appear in both lists in different orders, so
 * each list is shown to keep its own order.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


/**
 * The featured fragments (PopularFeaturedFragment, RightNowFeaturedFragment) read their native-ad
 * settings through hidden calls as they load, so this test begins behind them: with the refresh
 * and loader each fragment hands to the grid (loadContent, createLoader).
 */
@RunWith(RobolectricTestRunner.class)
public class MangaListRepositoryTest extends StandIns.Api {

    /**
     * Walks the cursor from before its first row with moveToNext and collects the name column. The
     * cursor ends up past its last row and is not closed.
     */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        return names;
    }

    @Test
    public void popularAndRightNowListTheSourcesMangasFromTheStandIn() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        RepositoryManager.getInstance().getSourceRepository().selectSource(72).toBlocking().first();

        // Each list is refreshed before its cursor is read, so the read sees what that refresh
        // stored.
        RepositoryManager.getInstance().getFeaturedRepository().refreshPopular(72).toBlocking().first();
        List<String> popular = names(RepositoryManager.getInstance().getFeaturedRepository().getPopularCursor(72).toBlocking().first());
        RepositoryManager.getInstance().getFeaturedRepository().refreshRightNowFeatured(72).toBlocking().first();
        List<String> rightNow = names(RepositoryManager.getInstance().getFeaturedRepository().getRightNowFeatured(72).toBlocking().first());

        assertEquals("[La Linterna, Detective de Bolsillo, Huerto de Hierro, Panadería de Medianoche]", popular.toString());
        assertEquals("[Detective de Bolsillo, La Linterna, Huerto de Hierro, Panadería de Medianoche]", rightNow.toString());
    }
}
