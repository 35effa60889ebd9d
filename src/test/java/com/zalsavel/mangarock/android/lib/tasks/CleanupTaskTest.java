/*
 * Checks that CleanupTask removes the download tasks the user deleted and keeps the others. Two
 * chapters of manga 1007 are queued, and the task of one is passed to DownloadManager.deleteTasks.
 * After the cleanup runs, only the other task must still be returned by getTaskById. Task ids are
 * found by scanning queryTasks for each chapter id.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class CleanupTaskTest extends StandIns.Api {

    @Test
    public void removesTheDownloadsTheUserDeletedAndKeepsTheOthers() throws Exception {
        // Sources are loaded first so that source 71 is known when the downloads are added.
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        DownloadManager.getInstance().addMangaDownload(71, 1007,
                new ArrayList<>(Arrays.asList(100701, 100702)), new ArrayList<>(Arrays.asList("r1", "r2")));
        // Both ids stay -1 if a chapter's row is not found, which would make the checks below look
        // up a task that does not exist.
        long deleted = -1, kept = -1;
        Cursor c = DownloadManager.getInstance().queryTasks(null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            int chapterId = c.getInt(c.getColumnIndex("chapter_id"));
            if (chapterId == 100701) {
                deleted = c.getLong(c.getColumnIndex("id"));
            } else if (chapterId == 100702) {
                kept = c.getLong(c.getColumnIndex("id"));
            }
        }
        c.close();
        // Only the first task is deleted; the second is the control that must survive.
        DownloadManager.getInstance().deleteTasks(deleted);

        // The checks follow right after execute, so the cleanup is expected to have finished its
        // work by the time they run.
        new CleanupTask().execute();

        assertNull(ControllerManager.getInstance().getDownloadDataController().getTaskById(deleted));
        assertNotNull(ControllerManager.getInstance().getDownloadDataController().getTaskById(kept));
    }
}
