/*
 * Runs the download work of the app as an Android service, using two worker threads that start on
 * demand. onStartCommand sorts each intent action into a schedule request, an update request or
 * both, sets the matching flag under the service lock, and starts or hands over a worker if none
 * is running. The scheduled-task worker runs due ScheduledTask rows and deletes those that are
 * finished. The update worker brings the download rows into the in-memory downloadTasks map,
 * queues those that may run, prepares page lists for queued chapters, posts one progress
 * notification, deletes removed downloads and, when a retry is pending, sets a wake-up alarm. Each
 * worker loops while its flag keeps being set, and stops the service on exit unless isBusy()
 * reports pending work.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.nab.khanhluongthanh.mangarock.R;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.zalsavel.mangarock.android.app.App;
import rx.observables.BlockingObservable;
import zalsavel.ChapterImageCrawler;
import zalsavel.CodedException;
import zalsavel.CursorQuery;
import zalsavel.DownloadHelper;
import zalsavel.DownloadQueue;
import zalsavel.FileDeviceUtils;
import zalsavel.DownloadStatus;
import zalsavel.Maps;
import zalsavel.MangaReaderDownloader;
import zalsavel.NetworkCallbacks;
import zalsavel.NetworkStatus;
import zalsavel.NotFoundException;
import zalsavel.NotificationHelper;
import zalsavel.ReportUtils;
import zalsavel.ScriptNotFoundException;
import zalsavel.SqliteDownloadDatabase;
import zalsavel.StorageManager;

import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptableObject;

/**
 * The service instance's monitor guards downloadThread, updateThread, scheduleRequested,
 * updatePending and the three busy flags, so worker exit and onStartCommand cannot interleave.
 */
public class BackgroundService extends Service {
    ILogger logger = Logger.getLogger();
    /**
     * Created in onCreate when still null. It supplies getLastUpdateTime(), used as the current
     * time of each update pass and as the base of the wake-up alarm, and it is attached to every
     * new DownloadTask.
     */
    NetworkCallbacks scheduler;
    /**
     * The running update worker, or null when none runs. It is replaced only under the service
     * lock, and each worker checks that it is still the one stored here.
     */
    UpdateThread updateThread;
    /**
     * The running scheduled-task worker, or null. onStartCommand starts a new one only when this
     * is null.
     */
    private DownloadThread downloadThread;
    /**
     * Set by onStartCommand and by cleanupTasks when a batch stops early. UpdateThread clears it
     * at the start of each pass and exits when it finds it false.
     */
    private boolean updatePending;
    /**
     * Set by onStartCommand for scheduling actions. DownloadThread clears it before each scan and
     * exits when it finds it false.
     */
    private boolean scheduleRequested;
    /**
     * Download tasks keyed by database id. queueTasks adds, merges and removes entries, and
     * UpdateThread holds this map's monitor for a whole pass.
     */
    private Map<Long, DownloadTask> downloadTasks = Maps.newMap();
    /**
     * Action of the latest start intent, or the empty string when the intent was null.
     */
    private String action = null;
    /**
     * Ids above zero from the "completed_task_id" extra of start intents, appended in arrival
     * order with duplicates kept.
     */
    List<Long> completedTaskIds = new ArrayList<>();
    private NotificationHelper notifier;
    /**
     * Set while the update pass still has tasks to queue or report. While it is true, isBusy()
     * keeps a worker from stopping the service.
     */
    boolean hasPendingNotify = false;
    /**
     * Cleared by DownloadThread when it starts. It is one of the three flags read by isBusy().
     */
    boolean keepAlive = false;
    boolean stopRequested = false;

    private final IBinder binder = new LocalBinder();
    private ArrayList<Messenger> clients = new ArrayList<>();
    /**
     * Wraps IncomingHandler. Its binder is what onBind returns, so bound clients talk to the
     * service only through Messages.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());
    private StorageManager downloadDb;

    @Override
    public IBinder onBind(Intent intent){
        // Every bind gets the same Messenger binder, whatever the intent.
        return messenger.getBinder();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the service. A message with what == 1 stores its replyTo Messenger in clients.
     * Any other message goes to the default Handler handling.
     */
    final class IncomingHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    logger.d("Adding client: " + msg.replyTo);
                    // No duplicate check is made, so a client that registers twice is stored
                    // twice.
                    clients.add(msg.replyTo);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public final class LocalBinder extends Binder {
    }

    /**
     * Worker for scheduled tasks. Each pass clears scheduleRequested and rescans the task table
     * until no task is already due, then deletes the tasks it collected. It ends when a pass
     * starts with no new request.
     */
    private final class DownloadThread extends Thread {
        private String action;

        DownloadThread(String thisAction) {
            // Has the same thread name as UpdateThread, so the two workers cannot be told apart by
            // name.
            super("Download Service");
            this.action = thisAction;
        }

        /**
         * Clears the shared field only if it still points to this thread, so a replacement already
         * started by onStartCommand is not lost. It is called before a RuntimeException is
         * rethrown, so the next scheduling request can start a fresh worker.
         */
        private void releaseThread() {
            synchronized (BackgroundService.this) {
                if (downloadThread == this) {
                    downloadThread = null;
                }
            }
        }

        /**
         * Reads the "task_name" column as a fully qualified class name and builds it through its
         * no-argument constructor, then lets fromCursor fill the fields. If the class cannot be
         * found or built, the stack trace is printed and null is returned, and run then marks that
         * row for deletion.
         */
        private static ScheduledTask taskFromCursor(Cursor c) {
            final String taskName;
            ScheduledTask instance = null;

            taskName = c.getString(c.getColumnIndex("task_name"));
            try {
                instance =  ((ScheduledTask)Class.forName(taskName).newInstance())
                        .fromCursor(c);
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
            }

            return instance;
        }

        @Override
        public final void run() {
            Cursor cursor = null;
            ArrayList<ScheduledTask> pendingDeleteTasks;

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Resets keepAlive, so isBusy() from here on depends only on pending notifications and
            // stop requests.
            clearKeepAlive(false);
            while (true) {
                logger.i("BackgroundService",
                        "Keep BackgroundThread running!!!");
                synchronized (BackgroundService.this) {
                    // Only the thread stored in downloadThread may run the loop. A second instance
                    // fails here instead of scanning the same tasks twice.
                    if (downloadThread != this) {
                        throw new IllegalStateException(
                                "multiple BackgroundThread in BackgroundService");
                    }
                    // The check and the clearing of the field happen under the same lock that
                    // onStartCommand uses to set scheduleRequested. A request arriving now either
                    // is seen here, or finds the field null and starts a new worker.
                    if (!scheduleRequested) {
                        downloadThread = null;
                        if (!isBusy()) {
                            stopSelf();
                        }
                        return;
                    }
                    // Cleared before scanning, so a request that arrives during the scan causes
                    // one more pass.
                    scheduleRequested = false;
                }

                // Collects tasks for one deletion call after all scan rounds of this pass. A task
                // seen in more than one round can be added more than once.
                pendingDeleteTasks = new ArrayList<>();
                boolean finished = false;
                while (!finished) {
                    try {
                        // Preset to true, so an empty cursor ends the loop after one query.
                        finished = true;
                        cursor = ControllerManager.getInstance().getRemoteController()
                                .queryScheduledTasks();
                        if (cursor.getCount() > 0) {
                            ScheduledTask task;
                            long now;

                            logger.log("BackgroundService",
                                    "Scanning through all scheduled tasks...");
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                task = taskFromCursor(cursor);
                                // Only tasks that are unfinished or repeatable are candidates to
                                // run. Unreadable rows and finished one-shot tasks fall through to
                                // deletion.
                                if (task != null && (
                                        !task.isCompleted() || task.canRepeat())) {
                                    now = System.currentTimeMillis();
                                    // A task that is not ready yet is left as it is, and the
                                    // cursor just moves on.
                                    if (task.isReadyToStart(now)) {
                                        try {
                                            task.execute();
                                            // On success the status is set to 100. Any exception
                                            // is instead turned into a status by
                                            // determineErrorStatus, so one failing task does not
                                            // stop the scan.
                                            task.mStatus = 100;
                                        } catch (Exception e) {
                                            task.determineErrorStatus(e);
                                        } finally {
                                            // if it's completed and doesn't
                                            // repeat, put it in the queue for
                                            // deletion
                                            if (task.isCompleted() && !task.canRepeat()) {
                                                pendingDeleteTasks.add(task);
                                            }
                                            task.postExecute(now);
                                            // store the updated task state
                                            ControllerManager.getInstance()
                                                    .getRemoteController()
                                                    .updateScheduledTask(task);
                                        }
                                    }
                                    // The continue skips the deletion step at the bottom, which is
                                    // only for tasks that can no longer run.
                                    cursor.moveToNext();
                                    continue;
                                } else if (task == null) {
                                    // Uses a bare ScheduledTask that carries only the row id, so a
                                    // row whose class could not be built can still be deleted.
                                    task = new ScheduledTask();
                                    task.mId = cursor.getLong(cursor.getColumnIndex(
                                            "id"));
                                }
                                // delete the task if it can't start any more by this point
                                pendingDeleteTasks.add(task);
                                cursor.moveToNext();
                            }
                            task = ControllerManager.getInstance().getRemoteController()
                                    .peekNextTask();

                            // scan again right away if the next task is already due
                            finished = task == null || task.mTimestamp > System.currentTimeMillis();
                            if (finished) {
                                logger.log("BackgroundService",
                                        "Finish scanning all scheduled tasks...");
                                // Records the next task, possibly null, only once scanning has
                                // settled.
                                ControllerManager.getInstance().getRemoteController()
                                        .setNextTask(task);
                            }
                        }
                    } catch (RuntimeException e) {
                        // The shared field is released before the exception ends this thread, so a
                        // later request does not find a dead worker.
                        releaseThread();
                        throw e;
                    } finally {
                        // Runs for every scan round and on failure, so each query's cursor is
                        // closed before the next query or the rethrow.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }

                // if there are pending delete tasks, delete them now
                if (pendingDeleteTasks.size() > 0) {
                    try {
                        ControllerManager.getInstance().getRemoteController()
                                .deleteScheduledTasks(
                                        pendingDeleteTasks);
                    } catch (RuntimeException e) {
                        releaseThread();
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Worker for the download queue. Each pass holds downloadTasks, runs queueTasks, then
     * prepareTasks when online, posts the progress notification and calls cleanupTasks. It loops
     * while updatePending is set again.
     */
    private final class UpdateThread extends Thread {
        /**
         * The time base of the current pass, taken from scheduler.getLastUpdateTime(). Retry
         * decisions in queueTasks compare against it.
         */
        long now;

        /**
         * Smallest positive delay in milliseconds until a retry is due. Long.MAX_VALUE means none,
         * and then no alarm is set when the thread exits.
         */
        private long nextWakeTime = Long.MAX_VALUE;
        private String action;

        public UpdateThread(String thisAction) {
            super("Download Service");
            this.action = thisAction;
        }

        /**
         * For each task row it fetches the chapter's page URL list, creates the download
         * directory, and builds a fresh DownloadTask from them that keeps the row's id and
         * settings. It stores that task and gives the batch to DownloadManager.addTasks.
         */
        private void prepareTasks(int availableSlots) throws Exception {
            Cursor cursor = null;
            final int maxPrepareTasks = 3;

            // limit the number of tasks prepared in one pass
            int actualAvailSlots = Math.min(availableSlots, maxPrepareTasks);

            CursorQuery query = DownloadQueue.getInstance().buildQuery();
            try {
                cursor = DownloadManager.getInstance().queryTasks(query);
                // An empty queue query falls back to all task rows, using a null query.
                if (cursor.getCount() <= 0) {
                    // Don't care the queue, just refresh the downloads without
                    // queue.
                    cursor.close();
                    cursor = DownloadManager.getInstance().queryTasks(null);
                }

                cursor.moveToFirst();
                ArrayList<DownloadTask> preparedList = new ArrayList<>();
                DownloadTask task;
                boolean hasError = false;
                BlockingObservable<List<String>> awaiter;
                while (!cursor.isAfterLast() && !hasError) {
                    // Keeps the service busy while any row is being considered, so a worker will
                    // not stop it during preparation.
                    setPendingNotify(true);
                    task = new DownloadTask().fromCursor(cursor);

                    // The slot limit applies only to priority-1 rows. With a limit of 2, the first
                    // priority-1 row met after two prepared tasks ends the loop, while rows of
                    // other priorities are prepared no matter how many were prepared before.
                    if (task.mPriority == 1) {
                        hasError = preparedList.size() >= actualAvailSlots;
                    }
                    if (hasError) {
                        break;
                    }

                    try {
                        awaiter = BlockingObservable.from(RepositoryManager.getInstance()
                                .getChapterRepository().getChapterPages(task.mChapterId,
                                        task.mSourceId));
                        // first() blocks this worker until the repository emits the page list.
                        List<String> imgs = awaiter.first();
                        String dir;
                        DownloadTask clonedTask;

                        // A null or empty list gets one reload from the repository. The reloaded
                        // list is used without being checked again.
                        if (imgs == null || imgs.size() == 0) {
                            logger.log("BackgroundService", "Auto-reload task#"
                                    + task.mId + " of chapter "
                                    + task.mChapterName + " due to empty url list");
                            awaiter = BlockingObservable.from(RepositoryManager.getInstance()
                                    .getChapterRepository().reloadChapterPages(
                                            task.mChapterId, task.mSourceId));
                            imgs = awaiter.first();
                        }

                        dir = DownloadHelper.createDownloadDirectory(task.mSourceId,
                                task.mMangaId, task.mChapterName, task.mChapterId, false);
                        clonedTask = DownloadTask.create(imgs, task.mChapterName, task.mChapterId,
                                task.mMangaId, task.mSourceId, dir);
                        // The clone keeps the database id so updateTask targets the row it was
                        // read from, and stays the download the user queued.
                        clonedTask.mId = task.mId;
                        clonedTask.mPriority = task.mPriority;
                        clonedTask.mPersisted = task.mPersisted;
                        clonedTask.mNotificationVisibility = task.mNotificationVisibility;
                        ControllerManager.getInstance().getDownloadDataController()
                                .updateTask(clonedTask);
                        // Only rows that reach this point without an exception are handed to the
                        // download manager.
                        preparedList.add(clonedTask);
                    } catch (NotFoundException ignored) {
                    } catch (Exception e) {
                        // Other failures stop preparation only when the connection state is
                        // anything but 1. Otherwise the row is skipped and the next one is tried.
                        if (NetworkStatus.getConnectionState(true, true) != 1) {
                            logger.w("BackgroundService",
                                    "Stop preparing tasks due to network error");
                            hasError = true;
                        }
                    } finally {
                        // Advancing in finally moves past skipped and failed rows too. Only the
                        // earlier break leaves without advancing.
                        cursor.moveToNext();
                    }
                }

                logger.i("BackgroundService", "Prepared " + preparedList.size()
                        + " tasks for download.");
                // Called even when nothing was prepared, with an empty list.
                DownloadManager.getInstance().addTasks(preparedList);
            } finally {
                cursor.close();
            }
        }

        /**
         * Matches download rows against downloadTasks, merging known tasks and adding new ones. It
         * handles the re-crawl and reload states, enqueues tasks that may start now, and sets the
         * pending-notify flag and nextWakeTime. It then drops map entries that no row matched, and
         * returns the free queue slots.
         */
        private int queueTasks() throws Exception {
            nextWakeTime = Long.MAX_VALUE;
            int availableSlots;
            Cursor cursor = null;
            DownloadTask task, dbTask;

            // save the current task ID into the set, and remove all the
            // processed ones
            // afterwards
            Set<Long> taskIdsCopy = new HashSet<>(downloadTasks.keySet());

            // Returned unchanged when there is nothing to refresh.
            availableSlots = DownloadQueue.getInstance().getAvailableSlots();

            CursorQuery query = DownloadQueue.getInstance().buildQuery();
            try {
                boolean usingQueue = true;
                cursor = DownloadManager.getInstance().queryDownloads(query);
                // An empty queue query is retried with a null query. If that is empty too, or the
                // query was already null, the method returns early and skips the removal of stale
                // entries.
                if (cursor.getCount() == 0) {
                    // Don't care the queue, just refresh the downloads
                    // without queue.
                    cursor.close();
                    if (query != null) {
                        usingQueue = false;
                        cursor = DownloadManager.getInstance().queryDownloads(null);
                        if (cursor.getCount() == 0) {
                            // Finally, nothing to refresh, return
                            cursor.close();
                            return availableSlots;
                        }
                    } else {
                        // Nothing to refresh, return
                        return availableSlots;
                    }
                }
                cursor.moveToFirst();

                // Set after a priority-1 row when no slot is free or the connection state is not
                // 1. It ends the scan.
                boolean network_error_ack = false;
                while (!cursor.isAfterLast() && !network_error_ack) {
                    dbTask = new DownloadTask().fromCursor(cursor);

                    taskIdsCopy.remove(dbTask.mId);

                    task = downloadTasks.get(dbTask.mId);
                    try {
                        if (task != null) {
                            // The merged task replaces the map entry, and its headers and requests
                            // are reloaded from the data controller.
                            DownloadTask merged = DownloadTask.merge(task, dbTask);
                            merged.setRequestHeaders(
                                    ControllerManager.getInstance().getDownloadDataController()
                                            .getRequestHeaders(merged));
                            merged.setRequests(
                                    ControllerManager.getInstance().getDownloadDataController()
                                            .getRequests(merged));
                            downloadTasks.put(merged.mId, merged);
                            task = merged;
                        } else {
                            task = dbTask;
                            // A task new to the map is linked to this service and the scheduler,
                            // and is given a shuffleKey drawn with nextInt(1001), before it is
                            // stored.
                            dbTask.service = BackgroundService.this;
                            dbTask.scheduler = scheduler;
                            dbTask.shuffleKey = DownloadHelper.random.nextInt(1001);
                            dbTask.setRequestHeaders(
                                    ControllerManager.getInstance().getDownloadDataController()
                                            .getRequestHeaders(dbTask));
                            dbTask.setRequests(
                                    ControllerManager.getInstance().getDownloadDataController()
                                            .getRequests(dbTask));
                            downloadTasks.put(dbTask.mId,
                                    dbTask);
                            task = dbTask;
                        }

                        // status 188: the page list has to be crawled again
                        boolean forceReload = task.mStatus == 188
                                && task.mNumReloads < 2;
                        if (forceReload) {
                            try {
                                List<String> imgs = ChapterImageCrawler.forManga(task.mSourceId)
                                        .crawlChapterImages(task.mChapterId);
                                // A non-empty crawl result replaces the stored requests and resets
                                // the retry count. An empty one throws CodedException 600, which
                                // the general catch below turns into status 189 and a report.
                                if (imgs != null && imgs.size() > 0) {
                                    ControllerManager.getInstance().getDownloadDataController()
                                            .saveRequests(task, imgs);
                                    task.mNumRetries = 0;
                                } else {
                                    throw new CodedException("No Clue for full page list",
                                            600);
                                }
                            } catch (ScriptNotFoundException e) {
                                logger.w("BackgroundService",
                                        "Crawling script not found for source with ID "
                                                + task.mSourceId);
                                task.mStatus = 189;
                            } catch (Exception e) {
                                // Every other failure moves the task to status 189. It loads the
                                // manga and source names and reports a CodedException: one already
                                // thrown is kept, a script parse error becomes 10002, a
                                // script-thrown error takes its "status" and "errMsg" properties,
                                // and anything else becomes 10001 with the exception message.
                                task.mStatus = 189;
                                BlockingObservable<Manga> mangaAwaiter = BlockingObservable.from(RepositoryManager
                                        .getInstance().getMangaRepository().getManga(false,
                                                task.mMangaId));
                                Manga manga = mangaAwaiter.first();

                                BlockingObservable<MangaSource> sourceAwaiter = BlockingObservable.from(RepositoryManager
                                        .getInstance().getSourceRepository().getSource(
                                                task.mSourceId));
                                MangaSource source = sourceAwaiter.first();
                                CodedException error;
                                if (e instanceof CodedException) {
                                    error = (CodedException) e;
                                } else if (e instanceof EvaluatorException) {
                                    error = new CodedException("Java Script cannot be parsed",
                                            10002);
                                } else if (e instanceof JavaScriptException) {
                                    // The thrown script value is cast to a ScriptableObject, and
                                    // its "status" property is cast to int.
                                    ScriptableObject obj = (ScriptableObject) ((JavaScriptException) e).getValue();
                                    int errCode = (int) obj.get("status", obj);
                                    String message = (String) obj.get("errMsg", obj);
                                    error = new CodedException(message, errCode);
                                } else {
                                    error = new CodedException(e.getMessage(), 10001);
                                }
                                ReportUtils.reportScriptError(
                                        task.mSourceId, task.mMangaId,
                                        task.mChapterId, source.getSourceName(),
                                        manga.getName(), task.mChapterName, null, error);
                                logger.w("BackgroundService", "Failed to re-crawl page URLs!");
                            } finally {
                                // Whatever the crawl outcome, the task is marked for re-crawl, its
                                // reload count grows by one and it is stored. A failed store is
                                // only printed.
                                task.needsRecrawl = true;
                                task.mNumReloads++;
                                try {
                                    ControllerManager.getInstance().getDownloadDataController()
                                            .updateTask(task);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // status 189: reload the page list from the cache
                        if (task.mStatus == 189
                                && task.mNumReloads < 2) {
                            logger.log("BackgroundService", "Auto-reload task#"
                                    + task.mId + " of chapter " + task.mChapterName);
                            BlockingObservable<List<String>> awaiter = BlockingObservable.from(RepositoryManager
                                    .getInstance().getChapterRepository().reloadChapterPages(
                                            task.mChapterId, task.mSourceId));
                            List<String> imgs = awaiter.first();

                            task.mNumReloads++;
                            task.needsRecrawl = false;
                            // Stored requests are replaced only by a non-empty list, but the task
                            // with its raised reload count is stored either way.
                            if (imgs != null && imgs.size() != 0) {
                                ControllerManager.getInstance().getDownloadDataController()
                                        .updateRequests(task, imgs);
                            }
                            ControllerManager.getInstance().getDownloadDataController()
                                    .updateTask(task);
                        }

                        // decide whether the task can be queued right now
                        boolean startNow;
                        // A task already active in the queue is never enqueued again. Control
                        // values 1 or 2, or the deleted flag, also keep a task from starting.
                        if (!DownloadQueue.getInstance().isActive(task.mId)) {
                            if (task.mControl == 1 || task.mControl == 2 || task.mDeleted) {
                                startNow = false;
                            } else {
                                switch (task.mStatus) {
                                    case 0:
                                    case 188:
                                    case 189:
                                    case 190:
                                    case 192:
                                        startNow = true;
                                        break;
                                    case 193:
                                        startNow = task.mControl == 0;
                                        break;
                                    case 194:
                                        // Status 194 waits until its next retry time is at or
                                        // before now.
                                        startNow = task.getNextRetryTime(now) <= now;
                                        break;
                                    case 195:
                                    case 196:
                                        // Statuses 195 and 196 start only when the task's own
                                        // network status is 1.
                                        startNow = task.getNetworkStatus() == 1;
                                        break;
                                    case 198:
                                        startNow = false;
                                        break;
                                    case 199:
                                        // Status 199 starts only when external storage reports the
                                        // "mounted" state.
                                        startNow = Environment.getExternalStorageState().equals("mounted");
                                        break;
                                    default:
                                        startNow = false;
                                        break;
                                }
                            }
                        } else {
                            startNow = false;
                        }
                        if (startNow) {
                            if (task.mStatus == 194
                                    || task.mStatus == 195) {
                                task.logger.i("DownloadTask", "Retry-ing the task "
                                        + task.mId);
                            }
                            DownloadQueue.getInstance().enqueue(task);
                        }

                        // A completed task with notification visibility 1 keeps the service busy,
                        // so the notification can be updated.
                        if (DownloadStatus.isCompleted(task.mStatus) &&
                                task.mNotificationVisibility == 1) {
                            setPendingNotify(true);
                        }

                        // -1 means the task is completed, and 0 means it is due now. A positive
                        // value is the delay until a 194 retry: for example, now 1000 and a retry
                        // time of 4000 give 3000, which lowers nextWakeTime if it is smaller.
                        long next = -1L;
                        if (!DownloadStatus.isCompleted(task.mStatus)) {
                            if (task.mStatus == 194) {
                                long retry = task.getNextRetryTime(now);
                                if (retry <= now) {
                                    next = 0;
                                } else {
                                    next = retry - now;
                                }
                            } else {
                                next = 0;
                            }
                        }

                        if (next == 0) {
                            setPendingNotify(true);
                        } else if (next > 0 && next < nextWakeTime) {
                            nextWakeTime = next;
                        }
                    } catch (Exception e) {
                        logger.w("BackgroundService", "Error while processing task#"
                                + task.mId + ": " + e.getMessage());
                    }

                    // When the fallback query without the queue is in use, slots are read only
                    // while the queue has more to take. Otherwise they count as 0.
                    if (usingQueue) {
                        availableSlots = DownloadQueue.getInstance()
                                .getAvailableSlots();
                    } else if (DownloadQueue.getInstance().hasMore()) {
                        availableSlots = DownloadQueue.getInstance()
                                .getAvailableSlots();
                    } else {
                        availableSlots = 0;
                    }

                    // network error acknowledgement must be the last thing to
                    // be done.
                    if (task.mPriority == 1) {
                        network_error_ack = !(availableSlots > 0
                                && NetworkStatus.getConnectionState(true, true) == 1);
                    }
                    // Advancing outside the try means a failed row still moves the cursor forward.
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }

            // remove all stray tasks left
            for (long taskId : taskIdsCopy) {
                task = downloadTasks.get(taskId);
                // An entry that no row matched and that still had status 192 is given status 490
                // before it leaves the map. The change is made only to the in-memory object.
                if (task.mStatus == 192) {
                    task.mStatus = 490;
                }
                downloadTasks.remove(task.mId);
            }
            logger.i("BackgroundService", "Available queue size after queuing: "
                    + availableSlots);
            return availableSlots;
        }

        /**
         * Deletes rows flagged as deleted, or with control 2, along with their download
         * directories, skipping tasks that are active in the queue. It deletes at most 10 per
         * pass.
         */
        private void cleanupTasks() throws Exception {
            logger.log("BackgroundService",  "Performing cleanup in background...");
            Cursor cursor = null;
            DownloadTask task;
            int count = 0;
            final int cleanupGroupSize = 10;

            try {
                cursor = ControllerManager.getInstance().getDownloadDataController()
                        .queryDownloadTasks();
                // A null or closed cursor ends cleanup with nothing deleted.
                if (cursor == null || cursor.isClosed()) {
                    return;
                }

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    task = new DownloadTask().fromCursor(cursor);

                    if (!DownloadQueue.getInstance().isActive(
                            task.mId)) {
                        // Headers and requests are loaded onto the task before deleteTask receives
                        // it.
                        task.setRequestHeaders(
                                ControllerManager.getInstance().getDownloadDataController()
                                        .getRequestHeaders(task));
                        task.setRequests(
                                ControllerManager.getInstance().getDownloadDataController()
                                        .getRequests(task));

                        if (task.mDeleted
                                || task.mControl == 2) {
                            ControllerManager.getInstance().getDownloadDataController()
                                    .deleteTask(task);
                            FileDeviceUtils.deleteFile(task.mDirName);
                            count++;
                        }

                        // only moderate number of tasks are deleted every
                        // batch
                        if (count >= cleanupGroupSize) {
                            // Compares deletions against all rows, eligible or not. With 25 rows
                            // and 10 deleted, updatePending is set and the update loop runs again.
                            // With exactly 10 rows, all deleted, it is not.
                            if (count < cursor.getCount()) {
                                // there are still more to go
                                updatePending = true;
                            }
                            return;
                        }
                    }
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public final void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                DownloadTask task;
                // The busy flag starts cleared, so only the work of a pass can set it again.
                setPendingNotify(false);
                nextWakeTime = Long.MAX_VALUE;
                while (true) {
                    synchronized (BackgroundService.this) {
                        // Only the thread stored in updateThread may run the loop.
                        if (updateThread != this) {
                            throw new IllegalStateException(
                                    "multiple UpdateThreads in BackgroundService");
                        }
                        // On exit the field is cleared and the service stops if not busy. If a
                        // retry delay was found, a one-shot DOWNLOAD_WAKEUP broadcast to
                        // DownloadReceiver is scheduled. For example, with a last update time T
                        // and a nextWakeTime of 30000, the alarm fires at T + 30000 with
                        // RTC_WAKEUP.
                        if (!updatePending) {
                            logger.i("BackgroundService", "No pending updates. Killing UpdateThread...");
                            updateThread = null;
                            if (!isBusy()) {
                                logger.i("BackgroundService", "UpdateThread: Can stop service now");
                                stopSelf();
                            }

                            if (nextWakeTime != Long.MAX_VALUE) {
                                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                if (am == null) {
                                    logger.w("BackgroundService",
                                            "couldn't get alarm manager");
                                } else {
                                    logger.d("BackgroundService",
                                            "scheduling retry in "
                                                    + nextWakeTime + "ms");
                                    Intent intent = new Intent(
                                            "android.intent.action.DOWNLOAD_WAKEUP");
                                    intent.setClassName(App.getInstance().component.getContext()
                                            .getPackageName(), DownloadReceiver.class.getName());
                                    am.set(AlarmManager.RTC_WAKEUP,
                                            scheduler.getLastUpdateTime()
                                                    + nextWakeTime,
                                            PendingIntent.getBroadcast(
                                                    BackgroundService.this,
                                                    0, intent,
                                                    PendingIntent.FLAG_ONE_SHOT));
                                }
                            }
                            return;
                        }
                        // Cleared before the pass, so a request that arrives during it causes
                        // another pass.
                        updatePending = false;
                    }
                    // The whole pass holds the task map's monitor while queueTasks changes its
                    // entries.
                    synchronized (downloadTasks) {
                        // On the resume action, the viewer-active value is read once from the
                        // "viewer-active" preference, which defaults to false, and cached. The
                        // queue is started only when no viewer is active.
                        if ("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME".equals(action)) {
                            MangaReaderDownloader downloadWorker = MangaReaderDownloader.getInstance();
                            if (downloadWorker.viewerActive == null) {
                                downloadWorker.viewerActive = App.getInstance().component.getPreferences()
                                        .getBoolean("viewer-active", false);
                            }
                            if (!downloadWorker.viewerActive) {
                                DownloadManager.getInstance().startQueue();
                            }
                        }

                        // Sets the time base and resets the notify flag and wake delay, so each
                        // pass recomputes them from scratch.
                        now = scheduler.getLastUpdateTime();
                        setPendingNotify(false);
                        nextWakeTime = Long.MAX_VALUE;
                        Iterator<DownloadTask> iterator;

                        // queueTasks runs first because its slot count sets how many tasks
                        // prepareTasks may add. Preparation is skipped unless the connection state
                        // is 1.
                        int availableSlots = queueTasks();
                        if (NetworkStatus.getConnectionState(true, true) == 1) {
                            prepareTasks(availableSlots);
                        }

                        iterator = downloadTasks.values().iterator();
                        // A deleted task still in the map keeps the service busy for this pass.
                        while (iterator.hasNext()) {
                            task = iterator.next();
                            if (task.mDeleted) {
                                setPendingNotify(true);
                            }
                        }

                        logger.log("BackgroundService", "Showing notifications...");
                        int totalItems = DownloadManager.getInstance().getActiveCount();
                        int finishedItems = ControllerManager.getInstance().getDownloadDataController()
                                .count();
                        NotificationHelper helper = notifier;
                        // Example: 10 active items and a count of 4 give progressItems 6, shown as
                        // 60 percent with the bar at 6 of 10. Only when the count is 0 does
                        // progressItems equal totalItems, which makes allDone true.
                        int progressItems = totalItems - finishedItems;
                        if (totalItems == 0) {
                            // With nothing active, every notification is cancelled and the stored
                            // time is reset to -1.
                            helper.notificationManager.cancelAll();
                            helper.whenTime = -1L;
                        } else {
                            boolean allDone = progressItems == totalItems;
                            Resources resources = helper.context.getResources();
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(helper.context);
                            // The timestamp is taken once, when progressItems first reaches 0, and
                            // is kept across passes until the notifications are cancelled.
                            if (progressItems == 0 && helper.whenTime <= 0L) {
                                helper.whenTime = System.currentTimeMillis();
                            }
                            builder.setWhen(helper.whenTime);
                            // API 21 and later use the dedicated small notification icon, and
                            // older versions use the launcher icon.
                            if (Build.VERSION.SDK_INT >= 21) {
                                builder.setSmallIcon(R.drawable.notification_small_icon);
                            } else {
                                builder.setSmallIcon(R.drawable.ic_launcher);
                            }
                            String info = "";
                            if (totalItems > 0) {
                                info = resources.getString(R.string.download_progress_percent, progressItems * 100 / totalItems);
                                builder.setProgress(totalItems, progressItems, false);
                            } else {
                                builder.setProgress(100, 0, true);
                            }
                            builder.setOngoing(!allDone);
                            builder.setContentTitle(allDone ? resources.getString(R.string.download_finished)
                                    : resources.getString(R.string.download_in_progress));
                            builder.setContentText("");
                            builder.setContentInfo(info);
                            Intent listIntent = new Intent("android.intent.action.DOWNLOAD_LIST", null,
                                    helper.context, DownloadReceiver.class);
                            // The receiver reads the allDone value under this exact extra key.
                            listIntent.putExtra("donwloads_completed", allDone);
                            builder.setContentIntent(PendingIntent.getBroadcast(helper.context, 0, listIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                            // Only a finished notification gets a delete intent and auto-cancel.
                            // Otherwise it stays ongoing.
                            if (allDone) {
                                Intent hideIntent = new Intent("android.intent.action.DOWNLOAD_HIDE", null,
                                        helper.context, DownloadReceiver.class);
                                builder.setDeleteIntent(PendingIntent.getBroadcast(helper.context, 0, hideIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT));
                            }
                            builder.setAutoCancel(allDone);
                            Notification notification = builder.build();
                            // Posting under one fixed id replaces the previous progress
                            // notification, so only one is shown.
                            helper.notificationManager.notify(2147483644, notification);
                        }
                        // Cleanup runs last in the pass. It may set updatePending so that the loop
                        // runs again.
                        cleanupTasks();
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop and the thread; it is logged and the field is cleared
                // so the next request starts a new thread.
                logger.w("BackgroundService", "Errors happened when running UpdateThread");
                logger.w(e.getMessage());
                // Clears the field only if it still points to this thread, so a replacement thread
                // is not dropped.
                synchronized (BackgroundService.this) {
                    if (updateThread == this) {
                        updateThread = null;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.i("BackgroundService", "Service onCreate");
        if (scheduler == null) {
            scheduler = new SqliteDownloadDatabase(this);
        }
        notifier = new NotificationHelper(this);
        downloadDb = StorageManager.getInstance(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields an empty action, which matches none of the checks below, so no
        // worker is started for it.
        action = intent != null ? intent.getAction() : "";
        logger.i("BackgroundService", "Service onStart: " + action);

        // An id is recorded only when it is above zero, and -1 stands for a missing extra.
        long completedTaskId = intent != null ?
                intent.getLongExtra("completed_task_id", -1) : -1;
        boolean needsBackgroundQueue;
        if (completedTaskId > 0L) {
            completedTaskIds.add(completedTaskId);
        }

        // Scheduling actions and the resume and GCM-registration actions request a scan. The
        // resume action is also among the update requests below, so it drives both workers.
        needsBackgroundQueue = "com.zalsavel.mangarock.android.lib.downloads.ACTION_SCHEDULE_TASK".equals(action) ||
                "com.zalsavel.mangarock.android.lib.downloads.ACTION_RUN_SCHEDULED_TASKS".equals(action);
        if (needsBackgroundQueue || "com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME".equals(action) ||
                "com.zalsavel.mangarock.android.lib.downloads.ACTION_REGISTER_GCM".equals(action)) {
            // The flag is set and the thread is created under the lock that the worker uses for
            // its exit check, so a request is never left without a worker.
            synchronized (this) {
                scheduleRequested = true;

                /** Start queue worker on demand */
                if (downloadThread == null) {
                    downloadThread = new DownloadThread(action);
                    downloadThread.start();
                }
            }
        }

        boolean needsForegroundQueue;

        // Each of these queue-changing actions requests an update pass.
        needsForegroundQueue = "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_DECREASE_PRIORITY".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_INCREASE_PRIORITY".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_PAUSE_TASKS".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_REMOVE_TASKS".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_RESUME_TASKS".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_UPDATE_TASKS".equals(action) ||
                        "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_TASK_COMPLETED".equals(action);
        if (needsForegroundQueue || "com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME".equals(action)) {
            synchronized (this) {
                updatePending = true;

                /** Start queue worker on demand */
                if (updateThread == null) {
                    // A new update worker is not started here. It is handed to the scheduler
                    // through attachThread.
                    updateThread = new UpdateThread(action);
                    scheduler.attachThread(updateThread);
                }
            }
        }

        // The start mode returned is the default chosen by Service.onStartCommand.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        logger.i("BackgroundService", "BackgroundService onDestroy()");

        super.onDestroy();
    }

    /**
     * Workers call this before stopSelf(). The service is kept alive if any of the three flags is
     * true.
     */
    final synchronized boolean isBusy() {
        final boolean result = keepAlive || hasPendingNotify || stopRequested;
        return result;
    }

    final synchronized void setPendingNotify(boolean bHasNotify) {
        hasPendingNotify = bHasNotify;
    }

    /**
     * Clears keepAlive whatever the argument is.
     */
    final synchronized void clearKeepAlive(boolean activeTask) {
        keepAlive = false;
    }
}
