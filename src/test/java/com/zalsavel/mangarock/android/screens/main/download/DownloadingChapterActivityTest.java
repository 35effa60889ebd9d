/*
 * Queues two chapters of manga 1004, opens DownloadingChapterActivity for it with the mangaId and
 * mangaName extras, and waits until the chapter fragment's cursor holds both rows. The fragment is
 * found by its tag chapter. The wait loop idles the main looper so that the loader's result
 * reaches the adapter.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class DownloadingChapterActivityTest extends StandIns.Api {

    @Test
    public void listsTheQueuedChaptersOfTheManga() throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        DownloadManager.getInstance().addMangaDownload(71, 1004,
                new ArrayList<>(Arrays.asList(100401, 100402)), new ArrayList<>(Arrays.asList("r1", "r2")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadingChapterActivity.class)
                .putExtra("mangaId", 1004).putExtra("mangaName", "Summer at Kite Hill");
        DownloadingChapterActivity activity = Robolectric.buildActivity(DownloadingChapterActivity.class, intent).setup().get();
        DownloadingChapterFragment fragment = (DownloadingChapterFragment) activity.getSupportFragmentManager().findFragmentByTag("chapter");

        // Polls for up to ten seconds and idles the main looper on each turn; a null cursor counts
        // as not loaded yet. If time runs out, the test fails at the assertion.
        long end = System.currentTimeMillis() + 10000;
        while ((fragment.adapter.getCursor() == null || fragment.adapter.getCursor().getCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, fragment.adapter.getCursor().getCount());
    }
}
