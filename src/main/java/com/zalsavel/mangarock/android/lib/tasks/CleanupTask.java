/*
 * A scheduled task that runs every six hours and makes two passes over stored download tasks. The
 * first pass deletes every task that is marked deleted or has control value 2, together with its
 * directory. The second pass takes each remaining task whose status is completed and removes its
 * stored requests. For a completed task with priority 1 and an error status, it also removes the
 * directory. Both passes skip any task the download queue is processing at that moment. Each pass
 * closes its own cursor.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import android.database.Cursor;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;

import com.zalsavel.mangarock.android.app.App;
import zalsavel.DownloadQueue;
import zalsavel.DownloadStatus;
import zalsavel.FileDeviceUtils;
import zalsavel.OrmliteMRCacheServiceImpl;

/**
 * This task will run every 6hrs. It removes deleted download tasks and cleans up the requests
 * of download tasks.
 */
@DatabaseTable(tableName = CleanupTask.TABLE_NAME)
public class CleanupTask extends ScheduledTask {

    public static final String TASK_TAG = "CleanupTask";

    private static final String TAG = "CleanupTask";

    public CleanupTask() {
        cache = OrmliteMRCacheServiceImpl.getInstance(App.getInstance().component.getContext());

        // Repeats every six hours, which is 21,600,000 ms.
        mRepeatAfter = ONE_HOUR * 6;

        mTimestamp = System.currentTimeMillis() + START_DELAY;

        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.i(TAG, "Executing cleanup task");
        // Deletions run first, so the request pass that follows works only on tasks still in the
        // database.
        cleanupDownloadTasks();
        cleanupRequests();
    }

    /**
     * delete all deleted download tasks from DB
     *
     * @throws Exception
     */
    private void cleanupDownloadTasks() throws Exception {
        Cursor cursor = null;
        DownloadTask task;
        try {
            cursor = ControllerManager.getInstance().getDownloadDataController()
                    .queryDownloadTasks();
            // A missing or closed cursor ends the pass with nothing done. The finally block still
            // runs.
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            // otherwise, scan the cursor
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A fresh DownloadTask is built from each row, so no state carries over between
                // rows.
                task = new DownloadTask().fromCursor(cursor);
                // skip tasks that are being processed at the moment
                if (!DownloadQueue.getInstance()
                        .isProcessing(task.mId)) {
                    // Request headers and requests are loaded onto the task before it is handed to
                    // the controller.
                    task.setRequestHeaders(ControllerManager.getInstance().getDownloadDataController().getRequestHeaders(task));
                    task.setRequests(ControllerManager.getInstance().getDownloadDataController().getRequests(task));
                    // Control value 2 is handled the same way as the deleted flag.
                    if (task.mDeleted || task.mControl == 2) {
                        ControllerManager.getInstance().getDownloadDataController()
                                .deleteTask(task);

                        // delete the files
                        FileDeviceUtils.deleteFile(task.mDirName);
                    }
                }
                cursor.moveToNext();
            }
            // The number logged is the cursor's row count.
            LOG.log(TAG, cursor.getCount()
                    + " downloads deleted");
        } finally {
            // The cursor is closed on every exit path, including when an exception is thrown.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * clean up the requests of download tasks
     *
     * @throws Exception
     */
    private void cleanupRequests() throws Exception {
        Cursor cursor = null;
        DownloadTask task;
        try {
            cursor = ControllerManager.getInstance().getDownloadDataController()
                    .queryRequestTasks();
            if (cursor == null || cursor.isClosed()) {
                return;
            }

            // otherwise, scan the cursor
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                task = new DownloadTask().fromCursor(cursor);
                // skip tasks that are being processed at the moment
                if (!DownloadQueue.getInstance()
                        .isProcessing(task.mId)) {
                    task.setRequestHeaders(ControllerManager.getInstance().getDownloadDataController().getRequestHeaders(task));
                    task.setRequests(ControllerManager.getInstance().getDownloadDataController().getRequests(task));
                    // Only live tasks with a completed status qualify. A task that is deleted or
                    // has control value 2 is left to the first pass.
                    if (!task.mDeleted && task.mControl != 2 && DownloadStatus.isCompleted(
                            task.mStatus)) {
                        // clean up all related requests
                        ControllerManager.getInstance().getDownloadDataController()
                                .deleteRequests(task);
                        // In the error case for priority 1, the downloaded directory is removed
                        // along with the requests.
                        if (task.mPriority == 1 && DownloadStatus.isStatusError((task.mStatus))) {
                            FileDeviceUtils.deleteFile(task.mDirName);
                        }
                    }
                }
                cursor.moveToNext();
            }
            LOG.log(TAG, cursor.getCount()
                    + " downloads cleaned-up");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void silentCleanup() {

    }

}
