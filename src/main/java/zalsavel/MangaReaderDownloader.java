/*
 * Keeps the reading state for one open manga chapter and drives the background download tasks that
 * fetch its pages. A caller starts with openChapter, which queues a LoadChapterTask; that task
 * blocks on repository observables off the main thread to build a ChapterDownloadInfo, then hands
 * it to handleChapterLoaded. handleChapterLoaded adopts the chapter list and manga, slides a
 * window of kept chapters, cancels tasks that fall outside it, notifies the ViewerListener and can
 * queue a prefetch of the next chapter. Download-receiver callbacks are forwarded to the same
 * listener through a weak reference. Each task id is tracked in taskPool, and that map is shared
 * by the foreground calls and the async result callbacks, which add entries on load and drop them
 * after cancellation.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.TaskPoolEntry;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.ChapterDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.observables.BlockingObservable;

/**
 * Single shared instance, so the reader screen and the download receiver callbacks see the same
 * chapter, window and task pool state.
 */
public final class MangaReaderDownloader implements DownloadReceiver.RequestListener,
                                                    DownloadReceiver.TaskStartedListener,
                                                    DownloadReceiver.TaskReloadedListener,
                                                    DownloadReceiver.TaskCompletedListener {
    /**
     * Created lazily by getInstance and never cleared; release resets the chapter state but keeps
     * this object.
     */
    private static MangaReaderDownloader instance;
    public static ILogger logger = Logger.getLogger();
    /**
     * Held weakly so the downloader does not keep a closed viewer alive; every forward checks both
     * the reference and its target before calling.
     */
    public WeakReference<ViewerListener> viewerListener;
    /**
     * Written by openChapter with the chapter id it was given.
     */
    public int startPage;
    // Data from caller
    public int mangaId;
    public int sourceId;
    /**
     * Page to open the chapter on; handleChapterLoaded reads it once as the initial page and then
     * sets it back to 0, so later loads start at page 0 unless a caller sets it again.
     */
    public int currentPageIndex;
    /**
     * When false, an empty page list is replaced by a single placeholder url and file before the
     * viewer is notified, both in handleChapterLoaded and notifyError.
     */
    public boolean isNewTask;

    /**
     * Null means not yet known; isViewerActive then reads the stored preference, and
     * setViewerActive updates both this field and the preference.
     */
    public Boolean viewerActive = null;
    /**
     * Looked up in taskPool as a task id when a chapter finishes loading, so it only has effect if
     * it matches a pooled task; -1 means nothing to delete, and both handleChapterLoaded and
     * notifyError reset it to -1.
     */
    public long lastReadChapterId = -1;
    /**
     * Copied from the auto-download preference in openChapter, so a preference change takes effect
     * from the next opened chapter.
     */
    private boolean autoPrefetch;

    /**
     * Result of the last accepted prefetch; onTaskReloaded checks it as well as the current
     * chapter when matching a task id.
     */
    public ChapterDownloadInfo nextChapterInfo;
    public List<ChapterDownloadInfo.ChapterInfo> chaptersInfo;
    /**
     * Maps a chapter id to its index in chaptersInfo; it is compared with currentChapterIndex to
     * accept a loaded or prefetched chapter.
     */
    SparseIntArray chapterIndexMap;
    public Manga manga;
    public ChapterDownloadInfo currentChapterInfo;
    /**
     * Half-open range [windowStart, windowEnd) of chaptersInfo indices whose task ids are still
     * kept; handleChapterLoaded cancels tasks of indices that leave it.
     */
    public int windowStart = 0, windowEnd = 0;
    /**
     * When set, the next handled chapter opens on its last page instead of currentPageIndex; reset
     * after each notification and on error.
     */
    public boolean pendingFilesRefresh = false;
    public int currentChapterIndex;
    /**
     * Task id to pool entry for every task this reader started or adopted; entries are added on
     * load results and removed in CancelTasksTask.onResult.
     */
    Map<Long, TaskPoolEntry> taskPool = new HashMap<Long, TaskPoolEntry>();
    // Set while the chapter asked for by loadChapterInfo has not been delivered yet.
    private boolean loading;

    private MangaReaderDownloader() {
    }

    /**
     * Synchronized so two threads calling it first cannot create two instances.
     */
    public synchronized static MangaReaderDownloader getInstance() {
        if (instance == null) {
            instance = new MangaReaderDownloader();
        }
        return instance;
    }

    /**
     * Persists the flag as well, so isViewerActive can restore it after this object's field was
     * left null.
     */
    public void setViewerActive(boolean active) {
        logger.d("MangaReader", "setViewerActive " + active);
        viewerActive = active;
        Prefs.put("viewer-active", active);
    }

    /**
     * Reads the stored preference only once; after that the cached field wins until
     * setViewerActive changes it.
     */
    public boolean isViewerActive() {
        if (viewerActive == null) {
            viewerActive = App.getInstance().component.getPreferences().getBoolean("viewer-active", false);
        }
        return viewerActive;
    }

    /**
     * Resets every per-chapter field before loading, so results for the previous chapter are not
     * matched against the new one; chaptersInfo and chapterIndexMap being null makes
     * handleChapterLoaded adopt a fresh chapter list and window.
     */
    public void openChapter(int chapterId, int mangaId, int sourceId, int chapterPosition, boolean isNew) {
        // Initiate mandatory data
        chaptersInfo = null;
        this.mangaId = mangaId;
        this.sourceId = sourceId;
        currentPageIndex = chapterPosition;
        isNewTask = isNew;
        startPage = chapterId;
        currentChapterInfo = null;
        nextChapterInfo = null;
        chapterIndexMap = null;
        lastReadChapterId = -1;

        // Marked active before the load is queued, because handleChapterLoaded cancels the loaded
        // task when the viewer is not active.
        setViewerActive(true);

        autoPrefetch = AppPreferences.isAutoDownloadNextChapter();
        loadChapterInfo(chapterId, sourceId, mangaId, true);
    }

    /**
     * Does nothing until a manga, a chapter list and a current chapter have all been loaded.
     */
    public void updateReadingProgress(int pageIndex) {
        if (manga == null || chaptersInfo == null || currentChapterInfo == null ||
                currentChapterInfo.getChapter() == null) {
            return;
        }

        // Keeps the saved page within the chapter's file list, for example page 25 in a 20-file
        // chapter is stored as 19.
        if (currentChapterInfo != null && currentChapterInfo.getFiles() != null) {
            pageIndex = AppUtils.clamp(pageIndex, 0, currentChapterInfo.getFiles().size() - 1);
        }

        // The pool values are copied into a new list so the background save works on a snapshot
        // while taskPool keeps changing on the main thread.
        new SaveProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                manga, currentChapterInfo.getChapter(), pageIndex, new ArrayList<TaskPoolEntry>(taskPool.values()));
    }

    /**
     * Tears down the reader: the viewer is marked inactive so any load still in flight cancels its
     * own task when it arrives.
     */
    public void release() {
        setViewerActive(false);

        // Copied before the async cleanup because CancelTasksTask.onResult later removes the same
        // ids from taskPool.
        Collection<TaskPoolEntry> poolEntries = new ArrayList<TaskPoolEntry>(taskPool.values());
        if (poolEntries != null && poolEntries.size() != 0) {
            // Marks the non-persisted entries canceled right away, so a chapter fetch running
            // meanwhile does not reuse those tasks.
            markCanceled(poolEntries);
            // StopCleanupTask stops the download queue and asks the background service to resume
            // tasks before running the normal cancel loop with deletion off.
            new StopCleanupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poolEntries, false);
        }

        // Chapter state is cleared synchronously; the pool is left for CancelTasksTask.onResult to
        // prune.
        chaptersInfo = null;
        currentChapterInfo = null;
        nextChapterInfo = null;
        manga = null;
        viewerListener = null;
        chapterIndexMap = null;
    }

    /**
     * Tasks with an id of 0 or less were never started and are ignored.
     */
    public void cancelTask(ChapterDownloadInfo info) {
        if (info == null) {
            return;
        }

        if (info.getTaskId() > 0) {
            logger.log("MangaReader", "Canceling task " + info.getTaskId() +
                    " of chapter " + info.getChapter().getTitle());

            Collection<Long> taskIds = new ArrayList<Long>();
            taskIds.add(info.getTaskId());

            // Only ids present in taskPool become entries; an id that is not pooled yields an
            // empty list and cancelEntries returns without work.
            cancelEntries(toTaskEntries(taskIds), false);
        }
    }

    /**
     * Skips a missing chapter, one without a started task and one already fully downloaded.
     */
    public void pauseTask(ChapterDownloadInfo info) {
        if (info == null
                || info.getTaskId() <= 0
                || info.isDownloaded()) {
            return;
        }

        logger.log("MangaReader", "Pause task " + info.getTaskId() +
                    " of chapter " + info.getChapter().getTitle());

        // Marks the pooled entry paused and pauses it in the download manager; the paused flag
        // later lets CancelTasksTask resume persisted tasks.
        pauseTaskById(info.getTaskId());

    }

    /**
     * Forwards a changed file request to the viewer; the new task id is not passed on.
     */
    @Override
    public final void onRequestModified(long modifiedFileRequestId, long newTaskId, String oldPath, String newPath) {
        logger.log("MangaReader", "onRequestModified");

        if (viewerListener == null || viewerListener.get() == null) {
            return;
        }

        viewerListener.get().onRequestModified2(modifiedFileRequestId, oldPath, newPath);
    }

    @Override
    public final void onRequestCompleted(int status, long fileRequestId, long taskId, String localUri, int numRequestSuccess, int numRequestFail, boolean isPartial) {
        logger.log("MangaReader", "onRequestCompleted");

        if (viewerListener == null || viewerListener.get() == null) {
            return;
        }

        viewerListener.get().onPagesChanged(fileRequestId, taskId, localUri, numRequestSuccess, numRequestFail, isPartial);
    }

    @Override
    public final void onRequestPartiallyCompleted(int status, long fileRequestId, long taskId, String localUri, int numRequestSuccess, int numRequestFail) {
        logger.log("MangaReader", "onRequestPartialCompleted");

        if (viewerListener == null || viewerListener.get() == null) {
            return;
        }

        viewerListener.get().onRequestPartialCompleted2(fileRequestId, taskId, localUri, numRequestSuccess);
    }

    @Override
    public final void onTaskCompleted(int status, int control, long taskId, int taskClient, String reason) {
        logger.log("MangaReader", "onTaskCompleted");

        if (viewerListener == null || viewerListener.get() == null) {
            return;
        }

        viewerListener.get().onTaskCompleted(taskId, taskClient, reason);
    }

    @Override
    public final void onTaskReloaded(int status, long taskId, ArrayList filePaths) {
        ChapterDownloadInfo info;

        if (currentChapterInfo != null && taskId == currentChapterInfo.getTaskId()) {
            info = currentChapterInfo;
        } else if (nextChapterInfo != null && taskId == nextChapterInfo.getTaskId()) {
            info = nextChapterInfo;
        } else {
            return;
        }

        ArrayList<String> files = null;

        // Building local paths from the reloaded urls can throw; the error is printed and files
        // stays null, which is still stored on the chapter below.
        try {
            files = DownloadHelper.buildFilePaths(filePaths, info.getDirName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The chapter info is updated even when no viewer is attached, so a later notification
        // uses the reloaded lists.
        info.setUrls(filePaths);
        info.setFiles(files);
        if (viewerListener == null || viewerListener.get() == null) {
            return;
        }
        // Reports the reload with the current chapter's title and index and with isDownloaded
        // false and zero pages downloaded.
        viewerListener.get().onChapterDownloaded(chaptersInfo.size(), manga.getName(),
                currentChapterInfo.getChapter().getTitle(), filePaths, files, taskId,
                currentChapterIndex, status, false, 0);
    }

    @Override
    public final void onTaskStarted(int status, int control, long taskId) {
        logger.log("MangaReader", "onTaskStarted");
        if (viewerListener == null || viewerListener.get() == null) {
            return;
        }

        viewerListener.get().onTaskStarted(taskId);
    }

    /**
     * Callbacks the reader screen implements; MangaSnapshot carries the chapter count, names, page
     * urls and files, initial page, task id, chapter index and id, and download state.
     */
    public interface ViewerListener {
        public void onPageListUpdated(MangaSnapshot mangaSnapshot);
        public void onRequestModified2(long taskId, String oldPath, String newPath);
        public void onPagesChanged(long taskId, long requestId, String filePath, int status,
                                int numRequestSuccess, boolean isRequestCompleted);
        public void onTaskStarted(long taskId);
        public void onPageListReady(MangaSnapshot mangaSnapshot);
        public void onTaskCompleted(long taskId, int status, String reason);
        public void onRequestPartialCompleted2(long taskId, long requestId, String filePath,
                                                int numRequestSuccess);
        public void onChapterDownloaded(int numChaps, String mangaName, String chapTitle,
                                          List<String> urls, List<String> files,
                                          long taskId, int chapIndex, int status,
                                          boolean isDownloaded, int numPageDownload);
    }

    /**
     * Runs off the main thread and blocks on each repository observable in turn, so it must not be
     * called from the UI thread. It loads the manga and chapter list when asked, then reuses the
     * chapter's existing download task when it still has cached files, otherwise starts a new one,
     * and returns the chapter info with its pool entry. Returns null when the chapter is not
     * found.
     */
    private ChapterDownloadInfo fetchChapterDownloadInfo(int startPage, int sourceId, int startChapterId, boolean fetchRemoteChapterInfo, int taskPriority, boolean fetchMangaChapters, boolean fetchManga) throws Exception {
        /* Step1: fetch chapters, manga and chapter info*/
        Manga manga = null;
        // Through loadChapterInfo this flag is manga == null, so the manga is fetched only once
        // per opened chapter sequence.
        if (fetchMangaChapters) {
            BlockingObservable mangaAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(true, sourceId));
            manga = (Manga) mangaAwaiter.first();
        }
        BlockingObservable chapterAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().getChapter(startChapterId));
        MangaChapter chapter = (MangaChapter) chapterAwaiter.first();
        List<ChapterDownloadInfo.ChapterInfo> infos = null;
        // Through loadChapterInfo this flag is chaptersInfo == null, so the full chapter list is
        // queried only when none is held yet.
        if (fetchRemoteChapterInfo) {
            BlockingObservable cursorAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().getChapterCursor(sourceId, true));
            Cursor cursor = (Cursor) cursorAwaiter.first();
            if (cursor != null && !cursor.isClosed()) {
                try {
                    // Walks every cursor row into a lightweight id and title entry; the cursor is
                    // closed in finally even if a row fails to parse.
                    cursor.moveToFirst();
                    infos = new ArrayList<>();
                    while (!cursor.isAfterLast()) {
                        MangaChapter remoteChapter = new MangaChapter().fromCursor(cursor);
                        infos.add(new ChapterDownloadInfo.ChapterInfo(remoteChapter.getId(), remoteChapter.getTitle()));
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        Collection<TaskPoolEntry> initialEntries = null;
        // When set, installs a queue listener for this source and collects the pool entries the
        // data controller already holds, which handleChapterLoaded merges into taskPool.
        if (fetchManga) {
            DownloadManager.getInstance();
            DownloadManager.setQueueListener(new QueueListener(sourceId));

            initialEntries = ControllerManager.getInstance().getDownloadDataController().getPoolEntries();
        }
        ChapterDownloadInfo result;
        if (chapter == null) {
            result = null;
        } else {
            List<String> urls = new ArrayList<>();
            List<String> files = null;
            DownloadTask task = ControllerManager.getInstance().getDownloadDataController().getTaskByChapterId(chapter.getId());
            // Existing task state is captured before the reuse checks below, since those may
            // replace or drop the task variable.
            boolean isInProgress = task != null && DownloadStatus.isInProgress(task.mStatus);
            long taskId = task != null ? task.mId : -1;
            boolean isPersisted = task != null && task.mPersisted;
            String dirName = task != null ? task.mDirName : "";

            // Reuse the existing task unless it is being canceled or has no cached files
            if (task != null) {
                TaskPoolEntry existingEntry = taskPool.get(task.mId);
                // A task whose pool entry is marked canceled skips this block and keeps its value,
                // while a task with no pool entry or an uncanceled one is checked for reuse.
                if (existingEntry == null || !existingEntry.isCanceled) {
                    if (!isInProgress) {
                        logger.log("DownloadService", "Change priority of task " + task.mId);
                        logger.log("DownloadService", "Old priority: " + task.mPriority);
                        // The priority is raised when the task's current one is lower than or
                        // equal to the requested one and lowered otherwise, then the local copy is
                        // updated to match.
                        if (task.mPriority <= taskPriority) {
                            DownloadManager.getInstance().increasePriority(task.mId, taskPriority);
                        } else {
                            DownloadManager.getInstance().decreasePriority(task.mId, taskPriority);
                        }
                        task.mPriority = taskPriority;
                        logger.log("DownloadService", "New priority: " + task.mPriority);
                        // A task whose status is 193 is also resumed after its priority change.
                        if (task.mStatus == 193) {
                            logger.log("DownloadService", "Resume paused task " + task.mId);
                            DownloadManager.getInstance().resumeTasks(Long.valueOf(task.mId));
                        }

                        urls = ControllerManager.getInstance().getDownloadDataController().getRequestsById(task.mId);
                        // No stored requests means the task is re-read; it is kept only if its
                        // status is now in progress, using the files already in its directory, and
                        // dropped otherwise.
                        if (urls == null || urls.size() == 0) {
                            task = ControllerManager.getInstance().getDownloadDataController().getTaskById(taskId);
                            if (DownloadStatus.isInProgress(task.mStatus)) {
                                files = FileDeviceUtils.listCachedFiles(new File(task.mDirName));
                            } else {
                                task = null;
                            }
                        }
                    } else {
                        // A task already in progress reuses the files cached in its directory.
                        files = FileDeviceUtils.listCachedFiles(new File(task.mDirName));
                    }

                    // Any path in this block that ends with no cached files drops the task, which
                    // makes the code below start a fresh one.
                    if (files == null || files.size() == 0) {
                        task = null;
                    }
                }
            }

            // A new task needs a page list, so the chapter pages are fetched and a download
            // directory is created before the task is queued.
            if (task == null) {
                // Create a new task
                BlockingObservable pagesAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().getChapterPages(chapter.getId(), startPage));
                urls = (List<String>) pagesAwaiter.first();
                dirName = DownloadHelper.createDownloadDirectory(startPage, sourceId, chapter.getTitle(), chapter.getId(), true);
                taskId = startDownloadTask(chapter, startPage, sourceId, taskPriority, urls, dirName);
            }

            // Reuses the data controller's pool entry for this task id when one exists, so the
            // same entry object is shared with earlier loads.
            TaskPoolEntry poolEntry = ControllerManager.getInstance().getDownloadDataController().findEntry(taskId);
            if (poolEntry == null) {
                poolEntry = new TaskPoolEntry(taskId, isPersisted);
                ControllerManager.getInstance().getDownloadDataController().addEntry(poolEntry);
            }

            // The downloaded-page count is 0 when a new task was started, since task is null on
            // that path.
            result = new ChapterDownloadInfo(chapter, taskId, urls, files,
                    isPersisted, dirName, isInProgress,
                    task == null ? 0 : task.mNumRequestSuccess, poolEntry);
        }
        // Attaches the chapter list, manga and initial pool so handleChapterLoaded on the main
        // thread can adopt them.
        result.setChaptersInfo(infos);
        result.setManga(manga);
        if (initialEntries != null && initialEntries.size() > 0) {
            result.setInitialPool(initialEntries);
        }
        return result;
    }

    /**
     * Priority 3 builds the task with DownloadTask.create and priority 2 with createBackground;
     * any other priority queues nothing and returns -1.
     */
    private static long startDownloadTask(MangaChapter chapter, int sourceId, int startPage, int taskPriority, List<String> urls, String dirName) throws Exception {
        long taskId = -1;
        if (taskPriority == 3) {
            DownloadTask newTask = DownloadTask.create(urls, chapter.getTitle(), chapter.getId(),
                    startPage, sourceId, dirName);
            taskId = DownloadManager.getInstance().addTask(newTask);
        } else if (taskPriority == 2) {
            DownloadTask newTask = DownloadTask.createBackground(urls, chapter.getTitle(),
                    chapter.getId(), startPage, sourceId, dirName);
            taskId = DownloadManager.getInstance().addTask(newTask);
        }

        logger.log("MangaReader", "Start new task#" + taskId + " for chapter " + chapter.getTitle());
        return taskId;
    }

    /**
     * Marks loading and queues a LoadChapterTask. Because chaptersInfo == null and manga == null
     * are passed along, the chapter list and manga are requested only while this object does not
     * hold them, so switching chapters in the same manga reuses both.
     */
    public void loadChapterInfo(int mangaId, int chapterId, int chapterPosition,
                                boolean fetchRemoteChapterList) {
        loading = true;
        new LoadChapterTask(this, mangaId, chapterPosition,
                chapterId,
                chaptersInfo == null, manga == null,
                fetchRemoteChapterList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Whether a chapter is being loaded for the viewer.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Runs on the main thread with a LoadChapterTask or ReloadChapterTask result. It clears the
     * loading flag, pools the task entries, adopts the chapter list on first use, and acts only if
     * the result is the current chapter. A null result just ends the load.
     */
    public void handleChapterLoaded(ChapterDownloadInfo result) {
        loading = false;
        if (result == null) {
            return;
        }
        // Entries the data controller already held are merged first, so the sliding-window cleanup
        // below can find tasks started before this session.
        if (result.getInitialPool() != null) {
            for (TaskPoolEntry poolEntry : result.getInitialPool()) {
                taskPool.put(poolEntry.taskId, poolEntry);
            }
        }
        TaskPoolEntry poolEntry = result.getPoolEntry();
        taskPool.put(poolEntry.taskId, poolEntry);

        logger.log("MangaReader", "Handle current chapter");
        if (manga == null) {
            manga = result.getManga();
        }
        // The chapter list, index map, current index and a one-chapter window are taken only when
        // no list is held yet; later loads keep them.
        if (chaptersInfo == null) {
            chaptersInfo = result.getChaptersInfo();
            chapterIndexMap = result.getChapterIndex();
            currentChapterIndex = result.getCurrentChapterIndex();

            windowStart = currentChapterIndex;
            windowEnd = currentChapterIndex + 1;
        }
        // A result whose chapter index differs from currentChapterIndex is ignored apart from the
        // pool bookkeeping above.
        if (chaptersInfo != null && !chaptersInfo.isEmpty()
                && currentChapterIndex == chapterIndexMap.get(result.getChapter().getId())) {
            // If the viewer closed while the load ran, the freshly loaded task is canceled instead
            // of shown.
            if (!viewerActive) {
                logger.i("Cleanup", "Flush task because Viewer has been closed");
                cancelTask(result);
            } else {
                currentChapterInfo = result;
                ChapterDownloadInfo.ChapterInfo info = chaptersInfo.get(
                        currentChapterIndex);
                // Records the task on the chapter's list entry so the window cleanup can later
                // cancel it by index.
                info.addTaskId(currentChapterInfo.getTaskId());
                List<TaskPoolEntry> unusedTaskIds = new ArrayList<TaskPoolEntry>();
                logger.log("MangaReader", "Update sliding window, before: start of window is " + windowStart);
                logger.log("MangaReader", "Update sliding window, before: end of window is " + windowEnd);

                // Chapters more than 3 away from the current one are cleaned up
                int newWindowStart = windowEnd, newWindowEnd = windowStart;
                for (int i = windowStart; i < windowEnd; i++) {
                    // Worked example: window [2,8) and current index 6 means index 2 is below 3,
                    // so its task ids are collected and cleared, while 3 to 7 are kept, giving
                    // newWindowStart 3 and newWindowEnd 8.
                    if (i < currentChapterIndex - 3 || i > currentChapterIndex + 3) {

                        logger.log("MangaReader", "Update sliding window: Current index is " + currentChapterIndex + ", index to cleanup is " + i);

                        unusedTaskIds.addAll(toTaskEntries(chaptersInfo.get(i).taskIds));
                        chaptersInfo.get(i).clearTaskIds();
                    } else {
                        newWindowStart = newWindowStart > i ? i : newWindowStart;
                        newWindowEnd = newWindowEnd > i ? newWindowEnd :
                                i + 1;
                    }
                }

                // End handling sliding window
                logger.log("MangaReader", "Update sliding window: Cleaning up task#" + unusedTaskIds);
                // The window is widened to three chapters either side and clamped to the list;
                // continuing the example with 20 chapters it becomes start min(3,3)=3 and end
                // max(9,8)=9, that is [3,9).
                windowStart = Math.min(currentChapterIndex - 3, newWindowStart);
                windowStart = Math.max(windowStart, 0);
                windowEnd = Math.max(currentChapterIndex + 3, newWindowEnd);
                windowEnd = Math.min(windowEnd, chaptersInfo.size());
                logger.log("MangaReader", "Update sliding window, after: start of window is " + windowStart);
                logger.log("MangaReader", "Update sliding window, after: end of window is " + windowEnd);

                // Cancellation of the collected tasks runs with deletion off, so persisted tasks
                // are only lowered in priority.
                cancelEntries(unusedTaskIds, false);
                List<String> urls = currentChapterInfo.getUrls();
                List<String> files = currentChapterInfo.getFiles();
                try {
                    // When no cached files were found, the expected local paths are derived from
                    // the urls and the task directory; a failure is printed and files keeps its
                    // previous value.
                    if (files == null || files.size() == 0) {
                        files = DownloadHelper.buildFilePaths(urls, result.getDirName());
                    }
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                }
                // For example with 12 files the initial page becomes 11; with no files it becomes
                // 0.
                if (pendingFilesRefresh) {
                    currentPageIndex = files != null && files.size() > 0 ?
                            files.size() - 1 : 0;
                }
                int numChaps = chaptersInfo.size();
                String mangaName = manga.getName();
                String chapterName = currentChapterInfo.getChapter().getTitle();
                int initPage = currentPageIndex;
                long taskId = currentChapterInfo.getTaskId();
                int currentChapIndex = currentChapterIndex;
                int chapId = currentChapterInfo.getChapter().getId();
                boolean isDownloaded = result.isDownloaded();
                int numPageDownloaded = result.getNumPageDownloaded();
                logger.log("MangaReader", "Notify viewer");
                if (viewerListener != null && viewerListener.get() != null) {
                    logger.log("MangaReader", "Notify viewer");
                    // With no pages at all and an existing task, a single placeholder url and file
                    // are sent so the viewer gets a non-empty list.
                    if ((files == null || files.size() == 0) && (urls == null || urls.size() == 0) && !isNewTask) {
                        files = new ArrayList<>();
                        urls = new ArrayList<>();
                        files.add("/wrong_file");
                        urls.add("wrong_url");
                    }
                    viewerListener.get().onPageListReady(new MangaSnapshot(numChaps,
                            mangaName, chapterName, urls, files, initPage, taskId,
                            currentChapIndex, chapId, isDownloaded, numPageDownloaded));
                }

                // Reset state
                pendingFilesRefresh = false;
                currentPageIndex = 0;

                // Prefetches only when a next chapter exists; e.g. with 20 chapters, index 19
                // queues nothing.
                if (autoPrefetch) {
                    if ((currentChapterIndex + 1) < chaptersInfo.size()) {
                        int nextIndex = currentChapterIndex + 1;
                        int chapterId = chaptersInfo.get(nextIndex).chapterId;
                        new PrefetchNextChapterTask(this, chapterId, mangaId, sourceId,
                                false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                currentChapterInfo.getChapter().getId();
                // Saves progress with the page the viewer was opened on, not the value after the
                // reset above.
                updateReadingProgress(initPage);
            }
        } else {
            logger.i("MangaReader", "No chapters info or wrong chapter");
        }
        // The deletion only happens when the auto-delete preference is on and the id matches a
        // pooled task; deletion is requested, so persisted tasks are removed too.
        if (lastReadChapterId > 0 && AppPreferences.isDownloadedAutoDeleteReadChap()) {
            logger.log("MangaReader", "Deleting recently read chapter...");
            cancelEntries(toTaskEntries(Collections.singletonList(lastReadChapterId)), true);
        }
        lastReadChapterId = -1;
    }

    /**
     * Returns the pool entries for the given ids in input order, skipping ids not in taskPool; an
     * empty input yields an empty list.
     */
    private ArrayList<TaskPoolEntry> toTaskEntries(Collection<Long> taskIds) {
        ArrayList<TaskPoolEntry> result = new ArrayList<TaskPoolEntry>();
        for (long taskId : taskIds) {
            TaskPoolEntry poolEntry = taskPool.get(taskId);
            if (poolEntry != null) {
                result.add(poolEntry);
            }
        }
        return result;
    }

    /**
     * Only entries present in taskPool and not persisted are flagged; persisted ones stay
     * uncanceled so a later fetch can still reuse them.
     */
    private void markCanceled(Collection<TaskPoolEntry> poolEntries) {
        for (TaskPoolEntry poolEntry : poolEntries) {
            TaskPoolEntry existingEntry = this.taskPool.get(poolEntry.taskId);
            if (existingEntry != null) {
                if (!existingEntry.persisted) {
                    existingEntry.isCanceled = true;
                }
            }
        }
    }

    /**
     * Ends a failed load and gives the viewer a page list with task id -1 and page 0, using
     * whatever chapter state is held, or 0 and empty names when none.
     */
    public void notifyError(Throwable t) {
        loading = false;
        logger.log("MangaReader", "Notify error");
        if (viewerListener != null && viewerListener.get() != null) {
            int numChaps = chaptersInfo != null ?
                    chaptersInfo.size() : 0;
            String mangaName = manga != null ?
                    manga.getName() : "";
            String currentChapterTitle = chaptersInfo != null && chaptersInfo.get(currentChapterIndex) != null ?
                  chaptersInfo.get(currentChapterIndex).chapterName : "";

            List<String> urls = new ArrayList<>();
            List<String> files = new ArrayList<>();
            // Placeholders are added for an existing task only, matching the empty-list handling
            // in handleChapterLoaded.
            if (!isNewTask) {
                files.add("/wrong_file");
                urls.add("wrong_url");
            }
            int currentChapterId = chaptersInfo != null && chaptersInfo.get(currentChapterIndex) != null ?
                    chaptersInfo.get(currentChapterIndex).chapterId : 0;
            MangaSnapshot mangaSnapshot = new MangaSnapshot(numChaps, mangaName, currentChapterTitle, urls, files, 0, -1,
                    currentChapterIndex, currentChapterId, false, 0);
            viewerListener.get().onPageListUpdated(mangaSnapshot);
        }
        pendingFilesRefresh = false;
        lastReadChapterId = -1;
    }

    /**
     * Entries are flagged canceled on the calling thread before the async work, so a chapter fetch
     * started meanwhile skips reusing them.
     */
    private void cancelEntries(Collection<TaskPoolEntry> poolEntries, boolean shouldDelete) {
        if (poolEntries == null || poolEntries.size() == 0) {
            return;
        }
        markCanceled(poolEntries);
        new CancelTasksTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poolEntries, shouldDelete);
    }

    /**
     * Ids not in taskPool are ignored; the paused flag is set before the background call so
     * CancelTasksTask can see it.
     */
    private void pauseTaskById(long taskId) {
        TaskPoolEntry poolEntry = taskPool.get(taskId);
        if (poolEntry == null) {
            return;
        }
        poolEntry.isPaused = true;
        new CancelTaskTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, poolEntry);
    }

    /**
     * Shared background load for a chapter; runTask delegates to loadInBackground so subclasses
     * can wrap the fetch with extra repository work.
     */
    private static class ChapterInfoTask extends SafeAsyncTask<MangaReaderDownloader, Void, Integer, ChapterDownloadInfo> {
        protected int mangaId;
        protected int chapterId;
        protected int chapterIndex;
        protected boolean withPageInfo;
        protected int priority;
        protected boolean withChapterList;
        protected boolean withManga;

        public ChapterInfoTask(MangaReaderDownloader caller, int chapterId,
                               int mangaId, int chapterIndex, boolean withPageInfo, int priority,
                               boolean withChapterList, boolean withManga) {
            super(caller);

            this.chapterId = chapterId;
            this.mangaId = mangaId;
            this.chapterIndex = chapterIndex;
            this.withPageInfo = withPageInfo;
            this.priority = priority;
            this.withChapterList = withChapterList;
            this.withManga = withManga;
        }

        @Override
        public ChapterDownloadInfo runTask(Void... params) throws Exception {
            return loadInBackground(params);
        }

        /**
         * Passes its fields to fetchChapterDownloadInfo positionally: chapterIndex as the start
         * page, mangaId as the source, chapterId as the chapter, then the list, priority, manga
         * and pool flags.
         */
        public ChapterDownloadInfo loadInBackground(Void... params) throws Exception {
            MangaReaderDownloader caller = callerRef != null ? callerRef.get() : null;
            return caller.fetchChapterDownloadInfo(chapterIndex, mangaId, chapterId,
                    withPageInfo, priority, withChapterList, withManga);
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            logger.log("MangaReader", "Failed to get chapters' download info");
        }
    }

    /**
     * Foreground load at priority 3; its result is applied by handleChapterLoaded and its failure
     * reported by notifyError.
     */
    private static final class LoadChapterTask extends ChapterInfoTask {
        public LoadChapterTask(MangaReaderDownloader caller, int chapterId,
                               int mangaId, int chapterIndex, boolean withPageInfo,
                               boolean withChapterList, boolean withManga) {
            super(caller, chapterId, mangaId, chapterIndex, withPageInfo, 3, withChapterList, withManga);
        }

        @Override
        public ChapterDownloadInfo loadInBackground(Void... params) throws Exception {
            // After the fetch succeeds, the chapter is marked read and its new-chapter flag
            // removed, each awaited before returning; a fetch failure skips both.
            ChapterDownloadInfo result = super.loadInBackground(params);
            BlockingObservable chaptersAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().markRead(Arrays.asList(new Integer[]{chapterId}), true));
            chaptersAwaiter.first();
            BlockingObservable infoAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().removeNewChapter(mangaId, chapterId));
            infoAwaiter.first();
            return result;
        }

        @Override
        public void onResult(ChapterDownloadInfo result) {
            super.onResult(result);
            MangaReaderDownloader caller = callerRef != null ? callerRef.get() : null;
            caller.handleChapterLoaded(result);
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            MangaReaderDownloader caller = callerRef != null ? callerRef.get() :
                    null;
            caller.notifyError(t);
        }
    }

    /**
     * Background load of the following chapter at priority 2, without the chapter list, the manga
     * or the queue listener.
     */
    private static final class PrefetchNextChapterTask extends ChapterInfoTask {

        public PrefetchNextChapterTask(MangaReaderDownloader caller, int mangaId, int chapterId,
                                       int chapterIndex, boolean withThumb, boolean withChaps) {
            // The last two constructor arguments are not used.
            super(caller, mangaId, chapterId, chapterIndex, false, 2, false, false);
        }

        @Override
        public void onResult(ChapterDownloadInfo result) {
            super.onResult(result);
            MangaReaderDownloader caller = callerRef != null ? callerRef.get() : null;
            if (result != null) {
                // Add task to pool

                TaskPoolEntry poolEntry = result.getPoolEntry();
                // The entry is pooled before the checks below, so even a rejected prefetch can
                // later be found and canceled by id.
                caller.taskPool.put(poolEntry.taskId, poolEntry);

                logger.log("MangaReader", "Handle next chapter");
                // Accepted only if this chapter sits right after the current one; e.g. with
                // current index 4 it must map to index 5, otherwise it is ignored.
                if (caller.chaptersInfo == null || caller
                        .currentChapterIndex != caller.chapterIndexMap.get(result.getChapter().getId()) - 1) {
                    return;
                }
                if (!caller.viewerActive) {
                    logger.i("Cleanup", "Cancel next task because Viewer has been closed");
                    caller.cancelTask(result);
                    return;
                }
                // Keeps the prefetched chapter inside the window, for example current index 4
                // makes the end at least 6.
                caller.windowEnd = Math.max(caller.currentChapterIndex + 2, caller.windowEnd);
                caller.nextChapterInfo = result;
                caller.chaptersInfo.get(caller.currentChapterIndex + 1)
                        .addTaskId(caller.nextChapterInfo.getTaskId());
            }
        }
    }
    /**
     * Cleanup used by release: stops the download queue and sends the background service a
     * resume-tasks action, then runs the normal cancel loop on the same arguments.
     */
    private static final class StopCleanupTask extends CancelTasksTask {
        public StopCleanupTask(MangaReaderDownloader caller) {
            super(caller);
        }

        @Override
        public Void onBackground(Object... args) throws Exception {
            logger.i("Cleanup", "Stopping...");
            DownloadManager manager = DownloadManager.getInstance();
            DownloadQueue.getInstance().stop();
            Intent intent = new Intent(manager.mContext, BackgroundService.class);
            intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_RESUME_TASKS");
            manager.mContext.startService(intent);
            return super.onBackground(args);
        }
    }

    /**
     * Pauses one pooled task in the download manager and stores its entry with the paused flag in
     * the data controller.
     */
    private static final class CancelTaskTask extends SafeAsyncTask<MangaReaderDownloader, TaskPoolEntry, Integer, Void> {
        public CancelTaskTask(MangaReaderDownloader caller) {
            super(caller);
        }

        @Override
        public Void runTask(TaskPoolEntry[] args) throws Exception {
            TaskPoolEntry entry = args[0];

            DownloadManager.getInstance().pauseTasks(Long.valueOf(entry.taskId));

            ControllerManager.getInstance().getDownloadDataController().addEntry(entry);
            return null;
        }
    }

    /**
     * Background save of reading progress; expects the manga, chapter, page index and a pool
     * snapshot, in that order.
     */
    private static final class SaveProgressTask extends SafeAsyncTask<MangaReaderDownloader, Object, Integer, Void> {

        public SaveProgressTask(MangaReaderDownloader caller) {
            super(caller);
        }

        @Override
        public Void runTask(Object[] params) throws Exception {
            final Manga manga = (Manga) params[0];
            MangaChapter chapter = (MangaChapter) params[1];
            int pageIndex = (Integer) params[2];

            Collection<TaskPoolEntry> entries = (Collection<TaskPoolEntry>) params[3];

            // Records the read position and, only when recent-read sync is on, also updates the
            // manga's reading progress, waiting for each.
            RecentMangaStore store = RepositoryManager.getInstance().getRecentRepository();
            BlockingObservable recordAwaiter = BlockingObservable.from(store.recordRead(manga.getId(), chapter.getId(), pageIndex));
            recordAwaiter.first();

            if (AppPreferences.isSyncRecentReadManga()) {
                BlockingObservable progressAwaiter = BlockingObservable.from(store.updateReadingProgress(manga.getId()));
                progressAwaiter.first();
            }
            // The pooled entries passed in are removed from the data controller's stored entries
            // after the progress is saved.
            ControllerManager.getInstance().getDownloadDataController().removeEntries(entries);

            return null;
        }
    }
    /**
     * Cancels a batch of pool entries in the background, expecting the entries and a delete flag;
     * the ids it handled are removed from taskPool on the main thread afterwards.
     */
    private static class CancelTasksTask extends SafeAsyncTask<MangaReaderDownloader, Object, Integer, Void> {
        /**
         * Filled during the background run and read in onResult, so one instance serves a single
         * run.
         */
        private List<Long> taskIds = new ArrayList<Long>();

        public CancelTasksTask(MangaReaderDownloader caller) {
            super(caller);
        }

        @Override
        public Void runTask(Object[] args) throws Exception {
            return onBackground(args);
        }

        public Void onBackground(Object... args) throws Exception {
            final MangaReaderDownloader caller = callerRef != null ? callerRef.get() : null;
            // If the downloader has been collected nothing is canceled and nothing is saved.
            if (caller == null) {
                return null;
            }
            Collection<TaskPoolEntry> entries = (Collection<TaskPoolEntry>) args[0];
            boolean shouldDelete = (Boolean) args[1];

            for (TaskPoolEntry entry : entries) {
                // Persisted tasks are kept with lowered priority unless deletion is requested
                if (entry.persisted && !shouldDelete) {
                    DownloadManager.getInstance().decreasePriority(entry.taskId, 1);

                    if (entry.isPaused) {
                        DownloadTask task = ControllerManager.getInstance().getDownloadDataController().getTaskById(entry.taskId);
                        if (task != null && task.mStatus == 193) {
                            DownloadManager.getInstance().resumeTasks(Long.valueOf(entry.taskId));
                        }
                    }
                } else {
                    logger.log("Cleanup", "Canceling task " + entry.taskId);
                    DownloadManager.getInstance().deleteTasks(Long.valueOf(entry.taskId));
                }

                taskIds.add(entry.taskId);
            }

            // The updated entries are written back to the data controller after the loop,
            // whichever branch each took.
            ControllerManager.getInstance().getDownloadDataController().saveEntries(entries);
            return null;
        }

        @Override
        public void onResult(Void o) {
            super.onResult(o);

            // Removing the ids here keeps taskPool, which is used on the main thread, from being
            // changed by the background thread.
            MangaReaderDownloader caller = callerRef != null ? callerRef.get() : null;
            if (caller != null) {
                for (Long taskId : taskIds) {
                    caller.taskPool.remove(taskId);
                }

            }
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            logger.w("MangaReader", t.getMessage());
            logger.w("MangaReader", "Failed to cleanup");
        }
    }

    /**
     * Reloads a chapter's page list and either rebuilds its existing task under the same id or
     * starts a new priority-3 task, then hands the result to handleChapterLoaded.
     */
    public static final class ReloadChapterTask extends SafeAsyncTask<MangaReaderDownloader, Void, Integer, ChapterDownloadInfo> {

        protected int chapterIndexOffset, pageIndex, mangaIndex;
        protected long taskId;

        public ReloadChapterTask(MangaReaderDownloader caller, long taskId, int sourceIndex, int pageIndex, int chapterIndex) {
            super(caller);

            this.chapterIndexOffset = chapterIndex;
            this.pageIndex = pageIndex;
            this.mangaIndex = sourceIndex;
            this.taskId = taskId;
        }

        @Override
        public ChapterDownloadInfo runTask(Void... params) throws Exception {
            // The chapter is looked up by the value stored in mangaIndex.
            BlockingObservable chapterAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().getChapter(mangaIndex));
            MangaChapter chapter = (MangaChapter) chapterAwaiter.first();
            DownloadTask task = ControllerManager.getInstance().getDownloadDataController().getTaskById(taskId);
            if (task != null) {
                // A task that is deleted, has control 2 or an invalid status is treated as
                // missing, so a new task is started instead.
                if (task.mDeleted || task.mControl == 2
                        || !DownloadStatus.isValid(task.mStatus)) {
                    task = null;
                }
            }

            long currentTaskId = task != null ?
                    task.mId : -1;
            boolean isPersisted = false;
            String dirName = task != null ?
                    task.mDirName : "";
            BlockingObservable pagesAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().reloadChapterPages(mangaIndex, chapterIndexOffset));
            List<String> urls = (List<String>) pagesAwaiter.first();
            // The stored task's requests and headers are loaded, prepared and updated with the new
            // urls, then copied onto a fresh task that keeps the old id, directory and persisted
            // flag before it is stored and queued.
            if (task != null) {
                // Reset task status
                task.setRequests(ControllerManager.getInstance().getDownloadDataController().getRequests(task));
                task.setRequestHeaders(ControllerManager.getInstance().getDownloadDataController().getRequestHeaders(task));
                ControllerManager.getInstance().getDownloadDataController().prepareTask(task);
                ControllerManager.getInstance().getDownloadDataController()
                        .updateRequests(task, urls);
                isPersisted = task.mPersisted;
                DownloadTask newTask =
                        DownloadTask.create(urls, task.mChapterName, task.mChapterId,
                                task.mMangaId, task.mSourceId, dirName);
                newTask.mPersisted = task.mPersisted;
                newTask.mId = task.mId;
                newTask.mDirName = task.mDirName;
                newTask.setRequests(task.getRequests());
                ControllerManager.getInstance().getDownloadDataController().create(newTask);
                DownloadManager.getInstance().addTask(newTask);
            } else {
                dirName = DownloadHelper.createDownloadDirectory(chapterIndexOffset, pageIndex, chapter.getTitle(),
                        chapter.getId(), true);
                currentTaskId = startDownloadTask(chapter, chapterIndexOffset, pageIndex, 3, urls, dirName);
            }
            // Reuses the data controller's pool entry for this id when present, otherwise creates
            // and stores one.
            TaskPoolEntry poolEntry = ControllerManager.getInstance().getDownloadDataController().findEntry(currentTaskId);
            if (poolEntry == null) {
                poolEntry = new TaskPoolEntry(currentTaskId, isPersisted);
                ControllerManager.getInstance().getDownloadDataController().addEntry(poolEntry);
            }

            // Files are left null and the page count at 0, so handleChapterLoaded derives the file
            // paths from the reloaded urls.
            return new ChapterDownloadInfo(chapter, currentTaskId, urls, null,
                    isPersisted, dirName, false, 0, poolEntry);
        }

        @Override
        public void onResult(ChapterDownloadInfo result) {
            super.onResult(result);
            MangaReaderDownloader caller = callerRef != null ? callerRef.get() :
                    null;
            if (caller != null) {
                // Skipped when the downloader has been collected.
                caller.handleChapterLoaded(result);
            }
        }


        @Override
        public void onError(Throwable t) {
            // Logs the failure and reports it to the viewer through notifyError.
            super.onError(t);
            logger.w("MangaReader", "Failed to reload chapter");
            MangaReaderDownloader caller = callerRef != null ? callerRef.get() : null;
            caller.notifyError(t);
        }
    }

}
