/*
 * Checks that BackgroundService, started with ACTION_RUN_SCHEDULED_TASKS, runs the due tasks of
 * the remote controller's ScheduledTaskQueue. A one-shot SyncMangasTask must call the server's
 * /sync and leave the queue. A repeating CleanupTask must stay and get a run about six hours
 * later. tags lists task_name values in cursor order. The test polls tags because the sync
 * finishes off the test thread.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalsavel.MangaListPreferences;
import zalsavel.ScheduledTaskQueue;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTaskTest extends StandIns.Api {

    /**
     * Each name is followed by ';', so an empty queue gives "" and a lone cleanup task gives its
     * class name plus ';'.
     */
    private static String tags(ScheduledTaskQueue queue) {
        StringBuilder tags = new StringBuilder();
        Cursor c = queue.queryScheduledTasks();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            tags.append(c.getString(c.getColumnIndex("task_name"))).append(';');
        }
        c.close();
        return tags.toString();
    }

    @Test
    public void dueTasksRunFromTheServiceAndTheRepeatingOneGetsItsNextRun() throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        // Source 71 is made the current source, which the sync task works on.
        MangaListPreferences.setMangaSource(71);
        ScheduledTaskQueue queue = ControllerManager.getInstance().getRemoteController();
        SyncMangasTask sync = new SyncMangasTask();
        queue.addTask(sync);
        CleanupTask cleanup = new CleanupTask();
        // A timestamp one millisecond in the past makes the cleanup due when the service runs.
        cleanup.mTimestamp = System.currentTimeMillis() - 1;
        queue.addTask(cleanup);
        // Taken before the run, giving the lower bound for the rescheduled time.
        long before = System.currentTimeMillis();

        Robolectric.buildService(BackgroundService.class,
                new Intent("com.zalsavel.mangarock.android.lib.downloads.ACTION_RUN_SCHEDULED_TASKS")).create().startCommand(0, 1);
        // Polls for up to 20 s until the sync task's name leaves the table, idling the main looper
        // and sleeping 100 ms each round.
        long end = System.currentTimeMillis() + 20000;
        while (tags(queue).contains(SyncMangasTask.class.getName()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        // the one-shot sync ran against the server and left the table; the cleanup stays for its next run
        assertTrue(api.getRequests().toString(), api.getRequests().toString().contains("/sync"));
        assertEquals(CleanupTask.class.getName() + ";", tags(queue));
        ScheduledTask next = queue.peekNextTask();
        assertTrue(next instanceof CleanupTask);
        // Six hours is 21600000 ms, so the next run must lie between before + 21600000 and now +
        // 21600000.
        assertTrue(next.mTimestamp >= before + 6 * 3600 * 1000L && next.mTimestamp <= System.currentTimeMillis() + 6 * 3600 * 1000L);
    }
}
