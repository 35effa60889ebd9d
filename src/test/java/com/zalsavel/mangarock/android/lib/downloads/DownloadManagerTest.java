/*
 * Checks that DownloadManager.increasePriority reorders the task queue. Two chapters of manga 1003
 * are queued, and the later one is raised by 2. That chapter must then come first in queryTasks
 * order. queued reads the cursor in the order it returns rows and keeps only the wanted chapter
 * ids.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends StandIns.Api {

    /** The service's queue order of the given chapters, as [chapter id, task id] pairs. */
    private static List<long[]> queued(int... chapterIds) {
        List<long[]> order = new ArrayList<>();
        Cursor c = DownloadManager.getInstance().queryTasks(null);
        // Rows come in the order queryTasks returns them, which the test takes as queue order.
        // Rows for chapters not asked for are skipped.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            int chapterId = c.getInt(c.getColumnIndex("chapter_id"));
            for (int id : chapterIds) {
                if (id == chapterId) {
                    order.add(new long[]{chapterId, c.getLong(c.getColumnIndex("id"))});
                }
            }
        }
        c.close();
        return order;
    }

    @Test
    public void aRaisedPriorityPutsTheChapterFirstInTheQueue() throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        DownloadManager.getInstance().addMangaDownload(71, 1003,
                new ArrayList<>(Arrays.asList(100302, 100303)), new ArrayList<>(Arrays.asList("r2", "r3")));
        List<long[]> before = queued(100302, 100303);
        // Chapters queued in list order start with the first one ahead.
        assertEquals(100302, before.get(0)[0]);

        // Index 1 of the pair is the task id, so this raises the task of chapter 100303.
        DownloadManager.getInstance().increasePriority(before.get(1)[1], 2);

        assertEquals(100303, queued(100302, 100303).get(0)[0]);
    }
}
