/*
 * Models a chapter download both as a stored ORMLite row and as a live object the download service
 * works on. The factories set up the three kinds of task (reader page, reader pre-load, user
 * download) with their status, priority and persistence. merge and fromCursor refresh the stored
 * columns while leaving the in-memory links alone. setRequests, addRequests and setRequestHeaders
 * link requests and headers back to the task, so saving them records its id. At run time,
 * getNetworkStatus decides whether the network may be used, getNextRetryTime decides when a retry
 * may start, and onFinished asks the service to move on.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.util.ArrayList;
import java.util.List;

import zalsavel.Allocator;
import zalsavel.AppPreferences;
import zalsavel.NetworkCallbacks;
import zalsavel.SerializableType;

/**
 * Download of one chapter: a row of the DownloadTask table plus, in memory, its page requests,
 * their headers and the allocators of the threads working on it.
 * <p>
 * status: see DownloadStatus (1 = queued without page list). control: 0 = run, 1 = paused,
 * 2 = removed. priority: 1 = download chosen by the user (kept, "persisted"), 2 = reader
 * pre-load, 3 = page the reader shows now.
 */
@DatabaseTable(tableName = DownloadTask.TABLE_NAME)
public class DownloadTask implements SerializableType {
    public static final String TABLE_NAME = "DownloadTask";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MANGA_ID = "manga_id";
    public static final String COLUMN_CHAPTER_ID = "chapter_id";
    public static final String COLUMN_SOURCE_ID = "source_id";
    public static final String COLUMN_CHAPTER_NAME = "chapter_name";
    public static final String COLUMN_DIR_NAME = "dir_name";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONTROL = "control";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_PERSISTED = "persisted";
    public static final String COLUMN_PRIORITY = "priority";
    public static final String COLUMN_NUM_REQUESTS_SUCCESS = "num_requests_success";
    public static final String COLUMN_NUM_RETRIES = "num_retries";
    public static final String COLUMN_NUM_RELOADS = "num_reloads";
    public static final String COLUMN_RETRY_AFTER = "retry_after";
    public static final String COLUMN_ERROR_MSG = "error_msg";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_LAST_MODIFIED = "last_modified";

    public static final int STATUS_QUEUED = 1;
    /**
     * Same value as Request.STATUS_PENDING. create gives reader tasks this status because their
     * page list is already known.
     */
    public static final int STATUS_PENDING = 190;

    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;
    public static final int CONTROL_REMOVED = 2;

    public static final int PRIORITY_DOWNLOAD = 1;
    public static final int PRIORITY_BACKGROUND = 2;
    public static final int PRIORITY_FOREGROUND = 3;

    /**
     * Results of getNetworkStatus.
     */
    public static final int NETWORK_OK = 1;
    public static final int NETWORK_NO_CONNECTION = 2;
    public static final int NETWORK_WIFI_REQUIRED = 3;

    /**
     * Delay before a task waiting to retry (status 194) starts again when no Retry-After was given.
     */
    static final long DEFAULT_RETRY_DELAY = 10000L;

    public static final ILogger logger = Logger.getLogger();

    /**
     * Stays 0 until the row is inserted; ORMLite then writes the generated id back into the
     * object.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long mId;
    /**
     * Indexed, like chapter_id, so looking up the task of a manga or chapter does not scan the
     * whole table.
     */
    @DatabaseField(columnName = COLUMN_MANGA_ID, index = true)
    public int mMangaId;
    @DatabaseField(columnName = COLUMN_CHAPTER_ID, index = true)
    public int mChapterId;
    @DatabaseField(columnName = COLUMN_SOURCE_ID)
    public int mSourceId;
    @DatabaseField(columnName = COLUMN_CHAPTER_NAME)
    public String mChapterName;
    @DatabaseField(columnName = COLUMN_DIR_NAME)
    public String mDirName;
    @DatabaseField(columnName = COLUMN_STATUS)
    public int mStatus;
    @DatabaseField(columnName = COLUMN_CONTROL)
    public int mControl;
    @DatabaseField(columnName = COLUMN_DELETED)
    public boolean mDeleted;
    /**
     * Only forChapter sets this to true; tasks made by create and createBackground keep false.
     */
    @DatabaseField(columnName = COLUMN_PERSISTED)
    public boolean mPersisted;
    @DatabaseField(columnName = COLUMN_PRIORITY)
    public int mPriority;
    @DatabaseField(columnName = COLUMN_NUM_REQUESTS_SUCCESS)
    public int mNumRequestSuccess;
    @DatabaseField(columnName = COLUMN_NUM_RETRIES)
    public int mNumRetries;
    @DatabaseField(columnName = COLUMN_NUM_RELOADS)
    public int mNumReloads;
    /**
     * Milliseconds to wait before retrying, 0 for the default delay.
     */
    @DatabaseField(columnName = COLUMN_RETRY_AFTER)
    public int mRetryAfter;
    @DatabaseField(columnName = COLUMN_ERROR_MSG)
    public String mErrorMsg;
    /**
     * 0: pages go to the download storage and a partly written file is continued.
     */
    @DatabaseField(columnName = COLUMN_DESTINATION)
    public int mDestination;
    @DatabaseField(columnName = COLUMN_TOTAL_BYTES)
    public long mTotalBytes;
    /**
     * 1: the download notification shows this task.
     */
    @DatabaseField(columnName = COLUMN_VISIBILITY)
    public int mNotificationVisibility;
    /**
     * Time of the last save, the base of the retry delay.
     */
    @DatabaseField(columnName = COLUMN_LAST_MODIFIED)
    public long mLastModified;

    // In memory only.
    public BackgroundService service;
    /**
     * Either the scheduler or the service supplies network info to getNetworkStatus; the scheduler
     * wins when both are set.
     */
    public NetworkCallbacks scheduler;
    public int shuffleKey;
    public boolean needsRecrawl;
    /**
     * Null on a row ORMLite has just read, until setRequests or addRequests runs. Until then
     * getRequests returns null.
     */
    private List<Request> requests;
    private List<RequestHeader> requestHeaders;
    /**
     * Final and never null, unlike requests. getStrategies returns this same list, so callers add
     * to it directly.
     */
    private final List<Allocator> strategies = new ArrayList<>();

    /**
     * ORMLite builds rows read from the table with this constructor.
     */
    public DownloadTask() {
    }

    /**
     * A reader task whose page list is known: pending, not kept after reading, shown first.
     */
    public static DownloadTask create(List<String> urls, String chapterName, int chapterId, int mangaId,
                                      int sourceId, String dirName) {
        DownloadTask task = newTask(chapterName, chapterId, mangaId, sourceId);
        task.mDirName = dirName;
        task.mStatus = STATUS_PENDING;
        task.mPriority = PRIORITY_FOREGROUND;
        // fromUris numbers the pages 0, 1, 2 ... in list order, and setRequests links them to this
        // task. A null urls list gives a task with no pages.
        task.setRequests(Request.fromUris(urls));
        return task;
    }

    /**
     * Same as create, for pages the reader loads ahead.
     */
    public static DownloadTask createBackground(List<String> urls, String chapterName, int chapterId,
                                                int mangaId, int sourceId, String dirName) {
        DownloadTask task = create(urls, chapterName, chapterId, mangaId, sourceId, dirName);
        // Only the priority differs from create: the status stays pending and mPersisted stays
        // false.
        task.mPriority = PRIORITY_BACKGROUND;
        return task;
    }

    /**
     * A download chosen by the user: queued without page list (the service loads it later), kept
     * and shown in the notification.
     */
    public static DownloadTask forChapter(String chapterName, int chapterId, int mangaId, int sourceId) {
        DownloadTask task = newTask(chapterName, chapterId, mangaId, sourceId);
        task.mStatus = STATUS_QUEUED;
        task.mPriority = PRIORITY_DOWNLOAD;
        task.mPersisted = true;
        task.mNotificationVisibility = 1;
        // The list is empty rather than null, so getRequests and addRequests work before the
        // service has loaded the pages.
        task.setRequests(new ArrayList<Request>());
        return task;
    }

    private static DownloadTask newTask(String chapterName, int chapterId, int mangaId, int sourceId) {
        DownloadTask task = new DownloadTask();
        task.mChapterName = chapterName;
        task.mChapterId = chapterId;
        task.mMangaId = mangaId;
        task.mSourceId = sourceId;
        task.mControl = CONTROL_RUN;
        // mLastModified starts at the creation time, so a new task's getNextRetryTime already lies
        // one delay ahead rather than at the current time.
        task.mLastModified = System.currentTimeMillis();
        return task;
    }

    /**
     * Takes the stored columns of dbTask into the task held in memory and returns it; what only
     * lives in memory (service, allocators, ...) is kept.
     */
    public static DownloadTask merge(DownloadTask task, DownloadTask dbTask) {
        // The id is copied too, so a task built in memory before insertion takes the id the
        // database assigned.
        task.mId = dbTask.mId;
        task.mMangaId = dbTask.mMangaId;
        task.mChapterId = dbTask.mChapterId;
        task.mSourceId = dbTask.mSourceId;
        task.mChapterName = dbTask.mChapterName;
        task.mDirName = dbTask.mDirName;
        task.mStatus = dbTask.mStatus;
        task.mControl = dbTask.mControl;
        task.mDeleted = dbTask.mDeleted;
        task.mPersisted = dbTask.mPersisted;
        task.mPriority = dbTask.mPriority;
        task.mNumRequestSuccess = dbTask.mNumRequestSuccess;
        task.mNumRetries = dbTask.mNumRetries;
        task.mNumReloads = dbTask.mNumReloads;
        task.mRetryAfter = dbTask.mRetryAfter;
        task.mErrorMsg = dbTask.mErrorMsg;
        task.mDestination = dbTask.mDestination;
        task.mTotalBytes = dbTask.mTotalBytes;
        task.mNotificationVisibility = dbTask.mNotificationVisibility;
        task.mLastModified = dbTask.mLastModified;
        // Returns the in-memory task, not dbTask, so callers keep using the object the service
        // holds.
        return task;
    }

    /**
     * Reads the row the cursor stands on (a SELECT * of the DownloadTask table).
     */
    public DownloadTask fromCursor(Cursor cursor) {
        // If the projection lacks any of these columns, getColumnIndexOrThrow throws
        // IllegalArgumentException rather than leaving that field at its default.
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID));
        mMangaId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MANGA_ID));
        mChapterId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID));
        mSourceId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SOURCE_ID));
        mChapterName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NAME));
        mDirName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DIR_NAME));
        mStatus = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS));
        mControl = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CONTROL));
        // SQLite has no boolean type: the flags are stored as integers, and any non-zero value
        // reads as true.
        mDeleted = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DELETED)) != 0;
        mPersisted = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PERSISTED)) != 0;
        mPriority = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PRIORITY));
        mNumRequestSuccess = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUM_REQUESTS_SUCCESS));
        mNumRetries = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUM_RETRIES));
        mNumReloads = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUM_RELOADS));
        mRetryAfter = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_RETRY_AFTER));
        mErrorMsg = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ERROR_MSG));
        mDestination = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DESTINATION));
        mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TOTAL_BYTES));
        mNotificationVisibility = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VISIBILITY));
        mLastModified = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_MODIFIED));
        // Returning this lets new DownloadTask().fromCursor(c) be used in one expression; the
        // in-memory fields are left untouched.
        return this;
    }

    public final long getId() {
        return mId;
    }

    public final List<Request> getRequests() {
        return requests;
    }

    /**
     * The requests are linked to this task, so saving them stores its id.
     */
    public final void setRequests(List<Request> requests) {
        // The given list is kept as it is, not copied, so later changes by the caller show up in
        // the task. Null is accepted, and getRequests then returns null.
        this.requests = requests;
        if (requests != null) {
            for (Request request : requests) {
                request.mTask = this;
            }
        }
    }

    /**
     * Appends pages after the ones the task has, numbering them on from there.
     */
    public final void addRequests(List<Request> newRequests) {
        if (requests == null) {
            requests = new ArrayList<>();
        }
        // newRequests must not be null. An empty list changes nothing, except that a null list
        // becomes an empty one.
        for (Request request : newRequests) {
            // Numbering uses the size before each add. For example, a task with 5 pages given 2
            // new ones numbers them 5 and 6, and setOrder also updates each file name hint.
            request.setOrder(requests.size());
            request.mTask = this;
            requests.add(request);
        }
    }

    public final List<RequestHeader> getRequestHeaders() {
        return requestHeaders;
    }

    public final void setRequestHeaders(List<RequestHeader> headers) {
        // Like setRequests: the list is kept as given, and each header is pointed back at this
        // task so it is saved with the task id.
        this.requestHeaders = headers;
        if (headers != null) {
            for (RequestHeader header : headers) {
                header.mTask = this;
            }
        }
    }

    /**
     * Allocators of the threads downloading this task; the download queue fills the list when it
     * starts them.
     */
    public final List<Allocator> getStrategies() {
        return strategies;
    }

    /**
     * Whether the network may be used now: NETWORK_OK, NETWORK_NO_CONNECTION, or
     * NETWORK_WIFI_REQUIRED when downloads are limited to wifi and the connection is another one.
     */
    public final int getNetworkStatus() {
        NetworkInfo info = null;
        // The scheduler's view of the network takes precedence; the service is asked only when no
        // scheduler is attached.
        if (scheduler != null) {
            info = scheduler.getNetworkInfo();
        } else if (service != null) {
            // The literal is the name of the system connectivity service. A missing manager is
            // treated like having no active network.
            ConnectivityManager manager = (ConnectivityManager) service.getSystemService("connectivity");
            info = manager != null ? manager.getActiveNetworkInfo() : null;
        } else {
            // A task attached to neither a scheduler nor a service is never held back, so it gets
            // NETWORK_OK without any check.
            return NETWORK_OK;
        }
        // info is null when no network is active. That case, and a network that exists but is not
        // connected, both count as no connection.
        if (info == null || !info.isConnected()) {
            return NETWORK_NO_CONNECTION;
        }
        // Checked only once a connection exists. With the wifi-only setting on, a connection of
        // any other type, such as TYPE_MOBILE, is refused; with the setting off, any connected
        // network passes.
        if (AppPreferences.isDownloadWithWifiOnly() && info.getType() != ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI_REQUIRED;
        }
        return NETWORK_OK;
    }

    /**
     * Text for a getNetworkStatus result other than NETWORK_OK.
     */
    public static String getControlMessage(int networkStatus) {
        switch (networkStatus) {
            case NETWORK_NO_CONNECTION:
                return "no network connection available";
            case NETWORK_WIFI_REQUIRED:
                return "download is limited to wifi and the current network is not wifi";
            default:
                // NETWORK_OK also falls into this branch, so callers should pass only a failure
                // code.
                return "unknown network error " + networkStatus;
        }
    }

    /**
     * When a task waiting to retry (status 194) may start: its last save plus its Retry-After, or
     * the default delay.
     */
    public final long getNextRetryTime(long now) {
        // Example: a task last saved at 1,000,000 ms with mRetryAfter 0 may retry at 1,010,000;
        // with mRetryAfter 3000 it may retry at 1,003,000.
        long delay = mRetryAfter > 0 ? mRetryAfter : DEFAULT_RETRY_DELAY;
        // A task that was never saved (mLastModified 0 or less) may retry at once, so now is
        // returned.
        if (mLastModified <= 0) {
            return now;
        }
        return mLastModified + delay;
    }

    /**
     * Called once the task reached a final status: the service is asked to look at the queue
     * again so the next task can start.
     */
    public void onFinished() {
        // A task with no attached service finishes without notifying anyone.
        if (service == null) {
            return;
        }
        // The intent names BackgroundService explicitly, and startService delivers the action to
        // the running service or starts it.
        Intent intent = new Intent(service, BackgroundService.class);
        intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_TASK_COMPLETED");
        service.startService(intent);
    }
}
