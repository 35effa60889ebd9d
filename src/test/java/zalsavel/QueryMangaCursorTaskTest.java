/*
 * Loads the source list, then asks the manga repository for source 71 unfiltered, with a genre map
 * and with a text query, and for source 73. Each cursor's name column is read into a list string
 * and compared with the expected catalog order.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


/** The catalog query the browse grid rests on: first fill from the stand-in, genre/search filters, sorting, an unavailable source. */
@RunWith(RobolectricTestRunner.class)
public class QueryMangaCursorTaskTest extends StandIns.Api {

    /**
     * Blocks on the first cursor emitted, collects the name column row by row and closes the
     * cursor, so each call yields a string such as "[Lantern Keeper, The Quiet Guild]".
     */
    private static String names(Map<SourceCategoryMap, Integer> genres, int sourceId, int sortBy, String query) {
        Cursor cursor = RepositoryManager.getInstance().getMangaRepository()
                .queryFilteredManga(sourceId, genres, 0, sortBy, query).toBlocking().first();
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names.toString();
    }

    @Test
    public void fillsTheCatalogThenFiltersAndSortsIt() {
        // The source list is fetched before any catalog query, because the queries below read the
        // catalog that this call fills.
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        Map<SourceCategoryMap, Integer> genres = new LinkedHashMap<>();
        genres.put(new SourceCategoryMap(null, 5), 1);
        genres.put(new SourceCategoryMap(null, 2), -1);

        assertEquals("[Lantern Keeper, Iron Orchard, The Quiet Guild, Paper Crane Express, Midnight Bakery, "
                + "Summer at Kite Hill, Glass Samurai, Tiny Dragon Tea House]", names(null, 71, 0, null));
        assertEquals("[Iron Orchard, Tiny Dragon Tea House]", names(genres, 71, 1, null));
        assertEquals("[Lantern Keeper, The Quiet Guild]", names(null, 71, 0, "aiko"));
        // An unavailable source gives an empty cursor rather than an error, so the helper returns
        // "[]".
        assertEquals("[]", names(null, 73, 0, null));
    }
}
