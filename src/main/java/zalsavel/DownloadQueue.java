/*
 * A process-wide singleton that tracks DownloadTasks in several maps: tasks, which holds
 * everything, plus deferredTasks, requestQueue, activeTasks, and workers for each task's
 * DownloadResult. Every changing method ends in startTasks. startTasks stops workers whose task
 * lost its slot, refills the line from the deferred tasks, then keeps picking the best waiting
 * task and calling startTask while a slot is free. startTask writes status 192, notifies
 * DownloadReceiver and attaches its threads to a NetworkCallbacks session. A worker in state 0 is
 * set to state 3 when its task loses its slot, and pauseTask sets state 1.
 */
package zalsavel;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The download tasks of this process and the threads downloading them.
 * <p>
 * A task the service hands over waits in requestQueue until a slot is free, then runs in
 * activeTasks with its {@link DownloadResult} in workers and a few {@link DownloadThread}s that
 * share one {@link LockedAllocator}. requestQueue holds at most as many tasks as there are slots;
 * more tasks, and the tasks the reader's {@link QueueListener} holds back, wait among the deferred
 * ones until there is room. A running task leaves the queue through {@link #dequeue}, after its
 * last thread has saved it; the service then decides from the stored row whether it runs again.
 * <p>
 * Callers that combine several steps lock on the instance; every method locks on it too.
 */
public final class DownloadQueue {
    /**
     * Created lazily by getInstance, which synchronizes on the class.
     */
    private static DownloadQueue instance;

    public final ILogger logger = Logger.getLogger();
    /**
     * Set while the reader shows a manga: only that manga's tasks run, the others are deferred.
     */
    public QueueListener listener;
    /**
     * Tasks waiting for a slot, by task id. Concurrent, so tasks can be deferred while a caller
     * walks its keys.
     */
    public final Map<Long, DownloadTask> requestQueue = new ConcurrentSkipListMap<>();
    /**
     * Tasks holding a slot, by task id.
     */
    public final Map<Long, DownloadTask> activeTasks = new ConcurrentHashMap<>();
    /**
     * Shared state of the threads of each running task, by task id. An entry stays until the
     * task's last thread has dequeued it, even when the task was moved out of activeTasks.
     */
    public final Map<Long, DownloadResult> workers = new ConcurrentHashMap<>();
    /**
     * Number of slots; below 0 the default for the current network applies.
     */
    public int maxConcurrentTasks = -1;

    /**
     * Every task the queue holds (running, waiting or deferred), by task id.
     */
    private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Sorted by task id, so when the line is refilled, lower ids move up first.
     */
    private final Map<Long, DownloadTask> deferredTasks = new ConcurrentSkipListMap<>();
    /**
     * Filled by startTask and setCompletedCount, read by freeSlotFor, and dropped by dequeue.
     */
    private final Map<Long, Integer> completedCounts = new ConcurrentHashMap<>();

    private DownloadQueue() {
    }

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    /**
     * Slots to use when none were set: on wifi 4 with the "maximum" download preference and 2
     * without it, on any other network 1.
     */
    public static int getDefaultMaxConcurrentTasks() {
        // Any failure while reading the connectivity service leaves info null.
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) App.getInstance().component.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception ignored) {
        }
        // Only a connected network other than wifi gives 1; no network, or unknown network state,
        // falls through to 2 or 4.
        if (info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return AppPreferences.isDownloadWithWifiMaximum() ? 4 : 2;
    }

    private int getCapacity() {
        // Read afresh on every call, so with the default, a network change alters the capacity at
        // the next startTasks.
        return maxConcurrentTasks < 0 ? getDefaultMaxConcurrentTasks() : maxConcurrentTasks;
    }

    private static Context getContext() {
        return App.getInstance().component.getContext();
    }

    /**
     * Starts handing out tasks in normal operation: the reader's restrictions are lifted and the
     * slots follow the network again.
     */
    public synchronized void start() {
        logger.i("DownloadQueue", "Starting the download queue");
        // start and stop do the same work; only their log lines differ.
        releaseSession();
    }

    /**
     * Ends the reader's session: the tasks it held back may run again, with the usual number of
     * slots.
     */
    public synchronized void stop() {
        logger.i("DownloadQueue", "Stopping the reader's download session");
        releaseSession();
    }

    private void releaseSession() {
        // Cleared before startTasks runs, so tasks held back for the reader can move into line in
        // the same call.
        listener = null;
        maxConcurrentTasks = -1;
        startTasks();
    }

    public synchronized void setMaxConcurrentTasks(int maxTasks) {
        logger.i("DownloadQueue", "Max concurrent downloads: " + maxTasks);
        maxConcurrentTasks = maxTasks;
        // A lower value stops no running task; new starts wait until activeTasks falls below it.
        startTasks();
    }

    /**
     * The cursor scope the service reads tasks with: the reader's manga, or all tasks (null).
     */
    public synchronized CursorQuery buildQuery() {
        // QueueListener is itself the CursorQuery handed to the service.
        return listener;
    }

    /**
     * Slots neither taken by a running task nor promised to a waiting one.
     */
    public synchronized int getAvailableSlots() {
        // For example, capacity 2 with 1 task running and 1 waiting gives 0; max keeps the result
        // at 0 when the capacity drops below the slots taken.
        return Math.max(0, getCapacity() - activeTasks.size() - requestQueue.size());
    }

    /**
     * Whether tasks are still waiting for a slot.
     */
    public synchronized boolean hasMore() {
        return !requestQueue.isEmpty();
    }

    /**
     * Whether the queue holds the task, running, waiting or deferred.
     */
    public synchronized boolean isActive(long taskId) {
        // Deferred tasks count as held.
        return tasks.containsKey(taskId);
    }

    /**
     * Whether threads work on the task right now, so its rows and files must stay.
     */
    public synchronized boolean isProcessing(long taskId) {
        // After a deferral the workers entry outlives the activeTasks entry until dequeue, so a
        // task whose threads are still winding down reads as processing.
        return workers.containsKey(taskId) || activeTasks.containsKey(taskId);
    }

    public synchronized DownloadTask getTask(long taskId) {
        return tasks.get(taskId);
    }

    /**
     * Takes over a task the service found ready to run; one the queue already holds is ignored.
     */
    public synchronized void enqueue(DownloadTask task) {
        // A duplicate id is dropped here; enqueueTask itself would replace the held task.
        if (task == null || tasks.containsKey(task.mId)) {
            return;
        }
        enqueueTask(task);
    }

    /**
     * Puts the task in line by its priority: held back while the reader shows another manga,
     * deferred when the line is full (reader tasks always get in line), then starts what fits.
     */
    public synchronized void enqueueTask(DownloadTask task) {
        // A null list becomes an empty one, so startTask can size it; such a task then runs with
        // one thread.
        if (task.getRequests() == null) {
            task.setRequests(new ArrayList<Request>());
        }
        tasks.put(task.mId, task);
        // For example, with capacity 2 and 2 tasks waiting, a task at PRIORITY_DOWNLOAD or below
        // is deferred, while a higher one still joins the line.
        if ((listener != null && listener.shouldDefer(task))
                || (task.mPriority <= DownloadTask.PRIORITY_DOWNLOAD && requestQueue.size() >= getCapacity())) {
            deferredTasks.put(task.mId, task);
            logger.log("DownloadQueue", "Deferred task#" + task.mId);
        } else {
            // Drops an older deferred entry with the same id, so the task is never in both maps.
            deferredTasks.remove(task.mId);
            requestQueue.put(task.mId, task);
            logger.log("DownloadQueue", "Queued task#" + task.mId + " with priority " + task.mPriority);
        }
        startTasks();
    }

    /**
     * Moves a task out of line and out of its slot; a running one stops and is stored as pending,
     * so the service queues it again later.
     */
    public synchronized void deferTask(Long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        // The workers entry stays, so startTasks will not restart the task until its threads have
        // dequeued it.
        requestQueue.remove(taskId);
        activeTasks.remove(taskId);
        deferredTasks.put(taskId, task);
        DownloadResult worker = workers.get(taskId);
        // Only a worker still in state 0 is moved to 3; any other state is left as it is.
        if (worker != null && worker.getState() == 0) {
            logger.log("DownloadQueue", "Stopping deferred task#" + taskId);
            worker.setState(3);
        }
        startTasks();
    }

    /**
     * A running task stops and is stored as paused; a waiting one leaves the queue.
     */
    public synchronized void pauseTask(long taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        // Set even on a running task, so startTasks drops the task if it is found waiting in line.
        task.mControl = DownloadTask.CONTROL_PAUSED;
        DownloadResult worker = workers.get(taskId);
        if (worker != null) {
            worker.setState(1);
        } else {
            // With no threads working on it, the task leaves every map at once, and isActive turns
            // false.
            requestQueue.remove(taskId);
            deferredTasks.remove(taskId);
            activeTasks.remove(taskId);
            tasks.remove(taskId);
        }
        startTasks();
    }

    /**
     * Tasks the queue still holds may run again; the others come back through the service.
     */
    public synchronized void resumeTasks(long[] taskIds) {
        for (long taskId : taskIds) {
            DownloadTask task = tasks.get(taskId);
            // Only paused tasks flip back to run; any other control value is left untouched.
            if (task != null && task.mControl == DownloadTask.CONTROL_PAUSED) {
                task.mControl = DownloadTask.CONTROL_RUN;
            }
        }
        startTasks();
    }

    /**
     * Pages of a running task done so far; of two running tasks the one with less done gives up its
     * slot first.
     */
    public synchronized void setCompletedCount(long taskId, int count) {
        // Not checked against the maps; the count is removed only by dequeue.
        completedCounts.put(taskId, count);
    }

    /**
     * Position of the task's request whose image URI, page to crawl or file is the key, or null.
     */
    public synchronized Integer findRequestIndex(long taskId, String requestKey) {
        DownloadTask task = tasks.get(taskId);
        if (task == null || task.getRequests() == null || requestKey == null) {
            return null;
        }
        List<Request> requests = task.getRequests();
        for (int i = 0; i < requests.size(); i++) {
            Request request = requests.get(i);
            // The first match wins; for example, directory "m/c" with hint "003.jpg" matches the
            // key "m/c/003.jpg".
            if (requestKey.equals(request.mUri) || requestKey.equals(request.mHtmlFileToCrawl)
                    || requestKey.equals(request.mFileName)
                    || (request.mFileNameHint != null && task.mDirName != null
                    && requestKey.equals(task.mDirName + "/" + request.mFileNameHint))) {
                return i;
            }
        }
        return null;
    }

    /**
     * Called by the last thread of a task once the task is saved: the task leaves the queue, its
     * listeners learn the result and the freed slot goes to the next task.
     */
    public synchronized void dequeue(int mangaId, int chapterId, long taskId, int resultCode, String message) {
        // The task leaves every map, so isActive and isProcessing turn false and the same id may
        // be enqueued again.
        DownloadTask task = tasks.remove(taskId);
        activeTasks.remove(taskId);
        requestQueue.remove(taskId);
        deferredTasks.remove(taskId);
        workers.remove(taskId);
        completedCounts.remove(taskId);
        if (task != null) {
            // Drops the allocator that startTask installed.
            task.getStrategies().clear();
        }
        logger.i("DownloadQueue", "Dequeued task#" + taskId + " with status " + resultCode);
        // The receivers are told only after the task is out of every map.
        DownloadReceiver.notifyTaskCompleted(getContext(), mangaId, chapterId, taskId, resultCode, message);
        // The freed slot, and any task skipped at the worker check below, get their chance now.
        startTasks();
    }

    /**
     * Fills the line from the deferred tasks, then starts waiting tasks, highest priority first,
     * while slots are free. A page the reader shows now (priority 3) takes the slot of a
     * lower-priority task when none is free.
     */
    private void startTasks() {
        // a task only runs while it holds a slot
        for (Map.Entry<Long, DownloadResult> entry : workers.entrySet()) {
            // This covers tasks moved out of their slot by deferTask or freeSlotFor.
            if (!activeTasks.containsKey(entry.getKey()) && entry.getValue().getState() == 0) {
                entry.getValue().setState(3);
            }
        }
        // Each pass starts at most one task; the loop ends when no task qualifies or no slot can
        // be had.
        while (true) {
            // Iterates a copy, so entries can be moved while walking; the order is by ascending
            // id.
            for (DownloadTask task : new ArrayList<>(deferredTasks.values())) {
                if (requestQueue.size() >= getCapacity()) {
                    break;
                }
                // The reader's restriction still holds for this task, so it stays deferred.
                if (listener != null && listener.shouldDefer(task)) {
                    continue;
                }
                deferredTasks.remove(task.mId);
                requestQueue.put(task.mId, task);
            }

            DownloadTask next = null;
            for (DownloadTask task : new ArrayList<>(requestQueue.values())) {
                // Such a task also leaves tasks, so it is forgotten rather than deferred.
                if (task.mControl != DownloadTask.CONTROL_RUN || task.mDeleted) {
                    // paused or removed while waiting
                    requestQueue.remove(task.mId);
                    tasks.remove(task.mId);
                    continue;
                }
                // It stays in line and is picked up by a later startTasks, such as the one dequeue
                // runs.
                if (workers.containsKey(task.mId)) {
                    // its previous run has not ended yet
                    continue;
                }
                // Ties go to the task with more pages done; for example, of two priority-2 tasks
                // with 10 and 4 pages done, the one with 10 starts.
                if (next == null || task.mPriority > next.mPriority
                        || (task.mPriority == next.mPriority && task.mNumRequestSuccess > next.mNumRequestSuccess)) {
                    next = task;
                }
            }
            if (next == null) {
                return;
            }
            // freeSlotFor runs only when the slots are full and the task is foreground; if it
            // frees no slot, nothing more starts.
            if (activeTasks.size() >= getCapacity()
                    && !(next.mPriority >= DownloadTask.PRIORITY_FOREGROUND && freeSlotFor(next))) {
                return;
            }
            requestQueue.remove(next.mId);
            startTask(next);
        }
    }

    /**
     * Defers the running task of lowest priority below the given task's, if there is one; among
     * equals the one with the fewest pages done, so the least work is interrupted.
     */
    private boolean freeSlotFor(DownloadTask task) {
        DownloadTask lowest = null;
        for (DownloadTask active : activeTasks.values()) {
            // Only tasks of strictly lower priority can be displaced, so equal foreground tasks
            // never displace each other.
            if (active.mPriority >= task.mPriority) {
                continue;
            }
            if (lowest == null || active.mPriority < lowest.mPriority
                    || (active.mPriority == lowest.mPriority && completedOf(active) < completedOf(lowest))) {
                lowest = active;
            }
        }
        if (lowest == null) {
            return false;
        }
        logger.i("DownloadQueue", "Task#" + lowest.mId + " gives its slot to task#" + task.mId);
        // These are the same steps as deferTask, minus its startTasks call, because the caller is
        // already inside startTasks.
        requestQueue.remove(lowest.mId);
        activeTasks.remove(lowest.mId);
        deferredTasks.put(lowest.mId, lowest);
        DownloadResult worker = workers.get(lowest.mId);
        if (worker != null && worker.getState() == 0) {
            worker.setState(3);
        }
        return true;
    }

    private int completedOf(DownloadTask task) {
        Integer count = completedCounts.get(task.mId);
        // Falls back to the task's own success count when none was reported.
        return count != null ? count : task.mNumRequestSuccess;
    }

    /**
     * Marks the task running and starts its threads: 3 for the page the reader shows, 2 otherwise,
     * never more than it has pages and at least one, so a task without pages ends at once and has
     * its page list reloaded.
     */
    private void startTask(DownloadTask task) {
        Context context = getContext();
        int requestCount = task.getRequests().size();
        // For example, a foreground task with 10 pages gets 3 threads, a download-priority task
        // with 1 page gets 1, and a task with 0 pages gets max(1, 0), which is 1.
        int numThreads = Math.max(1, Math.min(task.mPriority >= DownloadTask.PRIORITY_FOREGROUND ? 3 : 2, requestCount));
        // the status the task had decides what its threads report at the end (188 crawled, 189 reloaded)
        int startStatus = task.mStatus;
        // One result object, and one allocator, is shared by all of this task's threads.
        DownloadResult result = new DownloadResult(task, startStatus, numThreads);
        Allocator allocator = new LockedAllocator(task, 0, 0);
        task.getStrategies().clear();
        task.getStrategies().add(allocator);
        // Registered in every map before any thread starts, so isProcessing is true at once.
        activeTasks.put(task.mId, task);
        tasks.put(task.mId, task);
        workers.put(task.mId, result);
        completedCounts.put(task.mId, task.mNumRequestSuccess);

        // The status in memory changes even if the database update fails; that failure is only
        // logged.
        task.mStatus = 192;
        try {
            ContentValues values = new ContentValues();
            values.put("status", 192);
            ControllerManager.getInstance().getDownloadDataController().updateTasks(values, task.mId);
        } catch (Exception e) {
            logger.w("DownloadQueue", "Could not mark task#" + task.mId + " running: " + e.getMessage());
        }
        logger.i("DownloadQueue", "Starting task#" + task.mId + " (" + task.mChapterName + ") with "
                + numThreads + " threads, " + activeTasks.size() + "/" + getCapacity() + " slots taken");

        if (startStatus == 188 || startStatus == 189) {
            // One entry per request: its image URI, or else the page it crawls.
            ArrayList<String> urls = new ArrayList<>();
            for (Request request : task.getRequests()) {
                urls.add(request.mUri != null ? request.mUri : request.mHtmlFileToCrawl);
            }
            DownloadReceiver.notifyTaskReloaded(context, task.mMangaId, task.mChapterId, task.mId, urls);
        }
        DownloadReceiver.notifyTaskStarted(context, task.mMangaId, task.mChapterId, task.mId);

        // Uses the task's own scheduler when it has one, otherwise a new SqliteDownloadDatabase.
        NetworkCallbacks session = task.scheduler != null ? task.scheduler : new SqliteDownloadDatabase(context);
        StorageManager storage = StorageManager.getInstance(context);
        for (int i = 0; i < numThreads; i++) {
            // Each thread gets its index i and the shared allocator and result.
            session.attachThread(new DownloadThread(context, session, task, storage, allocator, i, result));
        }
    }
}
