/*
 * Front end for download tasks. Each change first writes the task rows through the download data
 * controller, then adjusts the shared DownloadQueue while holding its monitor, then starts
 * BackgroundService with an action string naming the change. Most mutators also lock this manager.
 * The count of enqueued chapters lives in AppPreferences and is guarded by the singleton instance.
 * getInstance must run before the static resetActiveCount, which locks that instance.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import zalsavel.DownloadQueue;
import zalsavel.QueueListener;
import zalsavel.CursorQuery;
import zalsavel.DownloadStatus;
import rx.observables.BlockingObservable;
import zalsavel.Allocator;
import zalsavel.DownloadResult;
import zalsavel.FileDeviceUtils;
import zalsavel.AppPreferences;
import com.zalsavel.mangarock.android.app.App;

public class DownloadManager  {

    /**
     * Created lazily under the class lock. Besides being the singleton, it is the monitor that
     * guards the enqueued-chapter count.
     */
    private static DownloadManager instance;
    private ILogger logger = Logger.getLogger();
    @Inject
    public Context mContext;

    /**
     * Injection fills mContext, which every service Intent below is built from.
     */
    private DownloadManager() {
        App.getInstance().component.inject(this);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * Runs under the queue monitor so the request queue cannot change during the scan. Each queued
     * task that the new listener's shouldDefer accepts is moved out with deferTask. A null
     * listener skips the scan.
     */
    public static void setQueueListener(QueueListener queueListener) throws Exception {
        DownloadQueue queue = DownloadQueue.getInstance();
        synchronized (queue) {
            queue.listener = queueListener;
            if (queueListener != null) {
                // Defer the queued tasks the new listener holds back
                for (Long taskId : queue.requestQueue.keySet()) {
                    DownloadTask task = queue.requestQueue.get(taskId);
                    if (queue.listener != null && queue.listener.shouldDefer(task)) {
                        queue.deferTask(taskId);
                    }
                }
            }
            // Concurrency is forced to 1 whether a listener is being set or cleared.
            queue.setMaxConcurrentTasks(1);
        }
    }

    public static void startQueue() throws Exception {
        DownloadQueue.getInstance().start();
    }

    /**
     * Returns -1 for a null task or a task with null requests, without storing it or notifying the
     * service. Otherwise it returns the id the task holds after create.
     */
    public final synchronized long addTask(DownloadTask task) throws Exception {
        if (task == null || task.getRequests() == null) {
            return -1;
        }

        ControllerManager.getInstance().getDownloadDataController().create(task);

        // Notify the Background Service
        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS");
        mContext.startService(serviceIntent);
        return task.getId();
    }

    /**
     * An empty list returns null, not an empty list. Each element is cast to DownloadTask, so a
     * foreign element throws after the earlier tasks are already stored, and the service is then
     * not started.
     */
    public final synchronized ArrayList addTasks(ArrayList tasks) throws Exception {
        if (tasks.size() == 0) {
            return null;
        }

        ArrayList ids = new ArrayList();
        // Store each task and collect its id
        for (Object task1 : tasks) {
            DownloadTask task = (DownloadTask) task1;
            ControllerManager.getInstance().getDownloadDataController().create(task);
            ids.add(task.mId);
        }

        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS");
        mContext.startService(serviceIntent);
        return ids;
    }

    /**
     * get number of active download
     */
    public final int getActiveCount() {
        // Sharing the instance lock with resetActiveCount and addMangaDownload keeps this read
        // from interleaving with their updates.
        synchronized (DownloadManager.instance) {
            return AppPreferences.getNumEnqueuedChapters();
        }
    }

    /**
     * Clears the counter only when the store holds no tasks, which drops a stale count once every
     * task is gone. A non-empty store leaves the counter as it is.
     */
    public static void resetActiveCount() {
        synchronized (DownloadManager.instance) {
            if (ControllerManager.getInstance().getDownloadDataController().count() == 0) {
                AppPreferences.setNumEnqueuedChapters(0);
            }
        }
    }

    /**
     * Builds one task per chapter, pairing chapterIds and chapterRockIds by position.
     * chapterRockIds must be at least as long as chapterIds, or get throws
     * IndexOutOfBoundsException. A null chapter id throws on unboxing.
     */
    public final void addMangaDownload(int sourceId, int mangaId, ArrayList chapterIds, ArrayList chapterRockIds) throws Exception {
        synchronized (this) {
            // Runs first so a stale counter restarts from 0 when the store was empty. Example: the
            // store is empty, the preference holds 5 and 3 chapters are added, so the count ends
            // at 3, not 8.
            resetActiveCount();

            int idx = 0;
            ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
            for (int chapterId : (Iterable<Integer>) chapterIds) {
                DownloadTask task = DownloadTask.forChapter((String) chapterRockIds.get(idx), chapterId, mangaId, sourceId);
                idx++;
                tasks.add(task);
            }
            // All tasks go to the store in one insertAll call rather than one create each.
            ControllerManager.getInstance().getDownloadDataController().insertAll(tasks);

            // Save manga info
            BlockingObservable awaitGetMangaDetail = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(true, mangaId));
            Manga manga = (Manga) awaitGetMangaDetail.first();

            if (manga != null) {
                MangaDownloadInfo info = new MangaDownloadInfo(manga.getId(), manga.getName(), manga.getThumbnailUrl(), manga.getTotalChapters());
                ControllerManager.getInstance().getDownloadDataController().saveInfo(info);
            }

            // The counter grows by the number of chapter ids requested, not by a count of stored
            // rows.
            int numAdded = chapterIds.size();
            // The thread already holds this lock through synchronized (this), since this is the
            // singleton, so the nested lock re-enters it.
            synchronized (DownloadManager.instance) {
                AppPreferences.setNumEnqueuedChapters(AppPreferences.getNumEnqueuedChapters() + numAdded);
            }

            Intent serviceIntent = new Intent(mContext, BackgroundService.class);
            serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS");
            mContext.startService(serviceIntent);
        }
    }

    /**
     * Always returns 0, whether or not any rows were deleted. A null or empty collection returns
     * at once and does not start the service. Unlike deleteTasks, this only deletes rows and never
     * touches the DownloadQueue.
     */
    public final synchronized int removeTasks(Collection<Integer> taskIds) throws Exception {
        if (taskIds == null || taskIds.size() <= 0) {
            return 0;
        }

        ControllerManager.getInstance().getDownloadDataController().deleteIds(taskIds);
        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_REMOVE_TASKS");
        mContext.startService(serviceIntent);
        return 0;
    }

    public final void deleteTasks(Long... taskIds) throws Exception {
        synchronized (this) {
            if (taskIds == null || taskIds.length == 0) {
                return;
            }

            // First change the control of the request to "deleted"
            ContentValues values = new ContentValues();
            // Control 2 marks a task as deleted, which the pause and resume filters below then
            // skip.
            values.put("control", 2);
            values.put("deleted", 1);
            ControllerManager.getInstance().getDownloadDataController().updateTasks(values, taskIds);

            // Then cancel the tasks in the DownloadQueue
            for (long taskId : taskIds) {
                DownloadQueue queue = DownloadQueue.getInstance();
                synchronized (queue) {
                    DownloadTask task = queue.getTask(taskId);
                    if (task != null) {
                        DownloadResult worker = queue.workers.get(taskId);
                        if (worker != null) {
                            queue.logger.i("Cleanup", "Task#" + taskId + " is running. Canceling it...");
                            worker.setState(2);
                        } else {
                            queue.logger.i("Cleanup", "Task#" + taskId + " is in queue. Canceling it anyway...");
                            task.mControl = 2;
                        }
                    }
                }
            }

            Intent serviceIntent = new Intent(mContext, BackgroundService.class);
            serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_REMOVE_TASKS");
            mContext.startService(serviceIntent);
        }
    }

    /**
     * Pause the tasks
     */
    public final synchronized void pauseTasks(Long... taskIds) throws Exception {
        if (taskIds == null || taskIds.length == 0) {
            return;
        }

        List activeIds = new ArrayList();
        for (long taskId : taskIds) {
            DownloadTask task = ControllerManager.getInstance().getDownloadDataController().getTaskById(taskId);
            if (task == null) {
                continue;
            }

            // Only occupy the ones that are still running/ and not deleted
            if ((!DownloadStatus.isCompleted(task.mStatus))
                    && task.mControl != 2) {
                activeIds.add(taskId);
            }
        }

        if (activeIds == null || activeIds.size() == 0) {
            return;
        }

        // Change the control of the request to "paused"
        ContentValues values = new ContentValues();
        values.put("control", 1);
        ControllerManager.getInstance().getDownloadDataController().updateTasks(values, (Long[]) activeIds.toArray(new Long[activeIds.size()]));

        // Then pause them in the DownloadQueue
        for (Iterator iterator = activeIds.iterator(); iterator.hasNext(); ) {
            long taskId = ((Long) iterator.next()).longValue();
            DownloadQueue.getInstance().pauseTask(taskId);
        }

        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_PAUSE_TASKS");
        mContext.startService(serviceIntent);
    }

    /**
     * Same filter, store update, queue pauses and PAUSE action as pauseTasks.
     */
    public final synchronized void pauseDownloads(Long... taskIds) throws Exception {
        if (taskIds == null || taskIds.length == 0) {
            return;
        }

        List activeIds = new ArrayList();
        for (long taskId : taskIds) {
            DownloadTask task = ControllerManager.getInstance().getDownloadDataController().getTaskById(taskId);
            if (task == null) {
                continue;
            }

            // Only occupy the ones that are still running/ and not deleted
            if ((!DownloadStatus.isCompleted(task.mStatus))
                    && task.mControl != 2) {
                activeIds.add(taskId);
            }
        }

        if (activeIds == null || activeIds.size() == 0) {
            return;
        }

        // Change the control of the request to "paused"
        ContentValues values = new ContentValues();
        values.put("control", 1);
        ControllerManager.getInstance().getDownloadDataController().updateTasks(values, (Long[]) activeIds.toArray(new Long[activeIds.size()]));

        // Then pause them in the DownloadQueue
        for (Iterator iterator = activeIds.iterator(); iterator.hasNext(); ) {
            long taskId = ((Long) iterator.next()).longValue();
            DownloadQueue.getInstance().pauseTask(taskId);
        }

        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_PAUSE_TASKS");
        mContext.startService(serviceIntent);
    }

    /**
     * Resume the tasks
     */
    public final synchronized void resumeTasks(Long... taskIds) throws Exception {
        if (taskIds == null || taskIds.length == 0) {
            return;
        }

        List activeIds = new ArrayList();
        for (long taskId : taskIds) {
            DownloadTask task = ControllerManager.getInstance().getDownloadDataController().getTaskById(taskId);
            if (task == null) {
                continue;
            }

            // Only occupy the ones that are still running/ and not deleted
            if ((!DownloadStatus.isCompleted(task.mStatus))
                    && task.mControl != 2) {
                activeIds.add(taskId);
            }
        }

        if (activeIds == null || activeIds.size() == 0) {
            return;
        }

        // Change the control of the request to "resumed"
        ContentValues values = new ContentValues();
        values.put("control", 0);
        ControllerManager.getInstance().getDownloadDataController().updateTasks(values, (Long[]) activeIds.toArray(new Long[activeIds.size()]));

        for (Iterator iterator = activeIds.iterator(); iterator.hasNext(); ) {
            long taskId = ((Long) iterator.next()).longValue();
            DownloadQueue.getInstance().resumeTasks(new long[]{taskId});
        }

        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_RESUME_TASKS");
        mContext.startService(serviceIntent);
    }

    /**
     * Decrease the priority of the task
     */
    public final void decreasePriority(long taskId, int newPriority) throws Exception {
        // Store the new priority of the request
        ContentValues values = new ContentValues();
        values.put("priority", newPriority);
        ControllerManager.getInstance().getDownloadDataController().updateTasks(values, taskId);

        // Update its priority in the DownloadQueue
        DownloadQueue queue = DownloadQueue.getInstance();
        synchronized (queue) {
            DownloadTask task = queue.activeTasks.get(taskId);
            if (task != null && newPriority < task.mPriority) {
                task.mPriority = newPriority;
                if (newPriority != 2 && newPriority != 3) {
                    queue.activeTasks.remove(Long.valueOf(task.mId));
                    // Defer the task when the request queue is already full
                    if (queue.requestQueue.size() >= (queue.maxConcurrentTasks < 0 ? DownloadQueue.getDefaultMaxConcurrentTasks() : queue.maxConcurrentTasks)) {
                        queue.deferTask(Long.valueOf(taskId));
                    } else {
                        queue.requestQueue.put(task.mId, task);
                    }
                }
            }
        }

        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_DECREASE_PRIORITY");
        mContext.startService(serviceIntent);
    }

    /**
     * Increase the priority of the task
     */
    public final void increasePriority(long taskId, int newPriority) throws Exception {
        // Store the new priority of the request
        ContentValues values = new ContentValues();
        values.put("priority", newPriority);
        ControllerManager.getInstance().getDownloadDataController().updateTasks(values, taskId);

        // Update its priority in the DownloadQueue
        DownloadQueue queue = DownloadQueue.getInstance();
        synchronized (queue) {
            if (newPriority > 1) {
                DownloadTask task = queue.requestQueue.get(taskId);
                if (task == null) {
                    task = queue.activeTasks.get(taskId);
                }
                if (task != null) {
                    task.mPriority = newPriority;
                    queue.requestQueue.remove(Long.valueOf(task.mId));
                    if (queue.activeTasks.get(taskId) == null) {
                        queue.enqueueTask(task);
                    }
                }
            }
        }

        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_INCREASE_PRIORITY");
        mContext.startService(serviceIntent);
    }

    /**
     * Returns false and logs when the queue finds no request for this task and key. It returns
     * true even when the task is not active, in which case no thread is moved.
     */
    public final boolean requestDownload(long taskId, String requestKey) {
        Integer idx = DownloadQueue.getInstance().findRequestIndex(taskId, requestKey);
        if (idx == null) {
            logger.w("No such request to trigger");
            return false;
        }

        DownloadQueue queue = DownloadQueue.getInstance();
        int requestIdx = idx;
        DownloadTask task = queue.activeTasks.get(taskId);
        if (task != null) {
            // Move every download thread of the task to the triggered request
            int threadIdx = 0;
            for (Allocator strategy : task.getStrategies()) {
                // Each allocator maps the request index to its own start index, so several threads
                // of the task can start at different targets.
                int targetIdx = strategy.mapIndex(requestIdx);
                queue.logger.log("DownloadHandler", "Moving thread#" + threadIdx + " to request " + targetIdx);
                strategy.setStart(targetIdx);
                threadIdx++;
            }
        }
        logger.i("Successfully trigger the request");
        return true;
    }

    /**
     * Changes the queue limit, then sends the new-tasks action so the service picks up the change.
     */
    public final synchronized void setMaxConcurrentTasks(int maxTasks) throws Exception {
        DownloadQueue.getInstance().setMaxConcurrentTasks(maxTasks);

        Intent serviceIntent = new Intent(mContext, BackgroundService.class);
        serviceIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS");
        mContext.startService(serviceIntent);
    }

    /**
     * Returns the controller's cursor, filtered by status, directly; the caller owns it and must
     * close it.
     */
    public final synchronized Cursor queryTasks(CursorQuery query) {
        return ControllerManager.getInstance().getDownloadDataController().queryByStatus(query);
    }

    /**
     * Same as queryTasks, but uses the controller's filter query.
     */
    public final synchronized Cursor queryDownloads(CursorQuery query) {
        return ControllerManager.getInstance().getDownloadDataController().queryByFilter(query);
    }

    public static long getDownloadSizeMb() {
        String directoryPath = AppPreferences.getDownloadsStorage();
        // Integer division by 1024 × 1024 truncates. Example: 5,767,168 bytes gives 5, not 5.5.
        return FileDeviceUtils.getDirectorySize(new File(directoryPath)) / 1048576L;
    }
}
