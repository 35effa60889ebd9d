/*
 * Covers the reading path on the ApiServer. It checks a chapter's four page URLs from the API, a
 * chapter with no API pages whose images ChapterImageCrawler finds instead, reading progress
 * stored and read back through RecentMangaStore, and the licence check that shows a refusal dialog
 * on a BaseActivity.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIns;


/** Reader (J15) behind PhotoViewer's licence check: page URLs, crawl fallback, licence refusal, progress. */
@RunWith(RobolectricTestRunner.class)
public class MangaReaderDownloaderTest extends StandIns.Api {


    @Test
    public void readsChapterPagesFromTheApi() {
        List<String> pages = RepositoryManager.getInstance().getChapterRepository().getChapterPages(100101, 71).toBlocking().first();
        assertEquals(4, pages.size());
    }

    @Test
    public void crawlsPagesOfAChapterTheApiDoesNotList() throws Exception {
        // The API returns no pages for chapter 100602, and this is the case the crawler is used
        // for.
        assertTrue(RepositoryManager.getInstance().getChapterRepository().getChapterPages(100602, 71).toBlocking().first().isEmpty());

        List<String> crawled = ChapterImageCrawler.forManga(71).crawlChapterImages(100602);
        assertFalse(crawled.isEmpty());
    }

    @Test
    public void keepsReadingProgressInRecent() {
        // The sources and manga 1001 are loaded first, so the manga is in the database when its
        // progress is recorded.
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        RepositoryManager.getInstance().getMangaRepository().refresh(1001).toBlocking().first();
        RecentMangaStore store = RepositoryManager.getInstance().getRecentRepository();
        // recordRead takes a manga id, a chapter id and a page, and the Recent entry read back
        // must return the same chapter and page.
        store.recordRead(1001, 100102, 2).toBlocking().first();

        RecentManga recent = store.getRecentManga(1001).toBlocking().first();
        assertEquals(100102, recent.getChapId());
        assertEquals(2, recent.getCurrentPage());
    }

    /**
     * Robolectric builds activities by class, so this empty public static subclass gives the test
     * a BaseActivity to launch.
     */
    public static class Reader extends BaseActivity {
    }

    @Test
    public void licenceCheckBeforeReadingRefusesTheManga() throws Exception {
        Reader reader = Robolectric.buildActivity(Reader.class).setup().get();
        MangaDialogs.checkLicence(reader, 1001);
        // The dialog appears asynchronously, so the loop waits up to 100 × 100 ms = 10 s and idles
        // the main looper each time so that a posted dialog gets shown.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        // AlertDialog shows its message text in the view with id android.R.id.message.
        assertEquals(reader.getString(R.string.description_not_purchased),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
    }
}
