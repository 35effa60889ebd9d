/*
 * Loads the sources from the ApiServer and limits searching to sources 71 and 72 through
 * AppPreferences. It then runs the cursor query twice: once with a term that matches a single
 * manga, and once with a term that matches nothing, for which the query emits null rather than an
 * empty cursor.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class CrossSearchProviderTest extends StandIns.Api {

    @Test
    public void searchesTheChosenSourcesAndGivesNoCursorWhenNothingMatches() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        AppPreferences.setSearchingSources(new int[]{71, 72});

        Cursor found = RepositoryManager.getInstance().getCursorQuery().query("lint").toBlocking().first();
        Cursor none = RepositoryManager.getInstance().getCursorQuery().query("no such manga").toBlocking().first();

        // The cast reaches results, which holds one entry whose text is Mesa Mangas, while the
        // cursor's name column gives the manga found.
        CrossSearchProvider.CrossSearchCursor cursor = (CrossSearchProvider.CrossSearchCursor) found;
        assertEquals(1, cursor.results.size());
        assertEquals("Mesa Mangas", cursor.results.get(0).text);
        cursor.moveToFirst();
        assertEquals("La Linterna", cursor.getString(cursor.getColumnIndex("name")));
        assertNull(none);
    }
}
