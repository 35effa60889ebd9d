package com.zalsavel.mangarock.android.lib.tasks;

import android.database.Cursor;
import android.os.SystemClock;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import java.util.Random;

import zalsavel.MangaDao;
import zalsavel.NetworkStatus;
import zalsavel.SerializableType;
import zalsavel.WrappedIOException;

/**
 * This is the base class for a scheduled task
 */
@DatabaseTable(tableName = ScheduledTask.TABLE_NAME)
public class ScheduledTask implements SerializableType {
    public static final int STATUS_READY = 0;

    public static final int STATUS_RUNNING = 1;

    public static final int STATUS_WAITING_TO_RETRY = 2;

    public static final int STATUS_WAITING_FOR_NETWORK = 3;

    /**
     * DONE (100) and FAILED (-1) are terminal; isReadyToStart returns false for both.
     */
    public static final int STATUS_DONE = 100;

    public static final int STATUS_FAILED = -1;

    // retry after 30s
    public static final int RETRY_FIRST_DELAY = 30; // seconds

    // default task will start 30s after creation
    protected static final long START_DELAY = 30 * 1000;

    protected static final long ONE_HOUR = 3600 * 1000;

    protected static final long HALF_HOUR = 30 * 60 * 1000;

    protected static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * Must stay long: 30 days is 2 592 000 000 ms, above the int maximum; ONE_DAY being long keeps
     * it in range.
     */
    protected static final long ONE_MONTH = 30 * ONE_DAY;

    private static final int DEFAULT_MAX_RETRIES = 2;

    public static final String TABLE_NAME = "ScheduledTask";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_NAME = "task_name";

    public static final String COLUMN_NUM_RETRIES = "retries";

    public static final String COLUMN_REPEAT_AFTER = "repeat_after";

    public static final String COLUMN_RETRY_AFTER = "retry_after";

    public static final String COLUMN_STATUS = "status";

    public static final String COLUMN_TAG = "task_tag";

    public static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * One generator is shared by all tasks and seeded from uptime; it only supplies the retry
     * fuzz.
     */
    public static Random sRandom = new Random(SystemClock.uptimeMillis());

    private static final long serialVersionUID = 3290697042651944781L;

    protected ILogger LOG = Logger.getLogger();

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long mId;

    @DatabaseField(columnName = COLUMN_TAG)
    public String mTaskTag;

    @DatabaseField(columnName = COLUMN_TIMESTAMP)
    public long mTimestamp;

    @DatabaseField(columnName = COLUMN_NUM_RETRIES)
    public int mNumRetries;

    @DatabaseField(columnName = COLUMN_STATUS)
    public int mStatus;

    /**
     * Any value of 0 or less means the task never repeats; nextTime then returns -1.
     */
    @DatabaseField(columnName = COLUMN_REPEAT_AFTER)
    public long mRepeatAfter = -1;

    // task name
    @DatabaseField(columnName = COLUMN_NAME)
    public String mName;

    /**
     * Not a database column, so a task loaded from the database gets a fresh fuzz from its
     * constructor.
     */
    private int mFuzz;

    protected MangaDao cache;

    public ScheduledTask() {
        // nextInt(1001) gives 0 to 1000 inclusive.
        mFuzz = sRandom.nextInt(1001);
        mName = getClass().getName();
    }

    // do nothing but can be overriden
    public void execute()
            throws Exception {

    }

    /**
     * set the error status
     */
    public void determineErrorStatus(Exception e) {
        // Network errors wait for connectivity whatever the retry count; postExecute still counts
        // them as a retry.
        if (e instanceof WrappedIOException) {
            // a network issue
            mStatus = STATUS_WAITING_FOR_NETWORK;
        }
        else if (mNumRetries < getMaxRetries()) {
            mStatus = STATUS_WAITING_TO_RETRY;
        }
        else {
            mStatus = STATUS_FAILED;
        }
    }

    /**
     * called after task execution, set a new start time for the task
     */
    public void postExecute(long now) {
        // A repeating task goes back to READY at now + mRepeatAfter; a one-shot task stays DONE.
        // mNumRetries is reset to 0.
        if (mStatus == STATUS_DONE) {
            mNumRetries = 0;
            if (canRepeat()) {
                mStatus = STATUS_READY;
                mTimestamp = nextTime(now);
            }
            return;
        }

        // increase retries
        ++this.mNumRetries;

        if (mStatus == STATUS_WAITING_TO_RETRY) {
            // reschedule task, not to retry too often
            mTimestamp += restartTime(now);
        }
        // A failed repeating task is rescheduled for its next interval instead of staying FAILED.
        if (mStatus == STATUS_FAILED && canRepeat()) {
            // failed, but the task is repeated
            mStatus = STATUS_READY;
            mTimestamp = nextTime(now);
        }
    }

    /**
     * get maximum time task can retry
     */
    protected int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }

    /**
     * return the next time this task will run
     */
    public long nextTime(long now) {
        if (mRepeatAfter <= 0) {
            // no repeat
            return -1;
        }
        else {
            return now + mRepeatAfter;
        }
    }

    /**
     * determine if the task can repeat
     */
    public boolean canRepeat() {
        return mRepeatAfter > 0;
    }

    /**
     * determine if the task is ready to start
     *
     * @param now current time
     * @return true or false
     */
    public boolean isReadyToStart(long now) {
        // READY and WAITING_TO_RETRY wait for their timestamp. A network wait ignores the time and
        // only needs connection state 1. RUNNING is always started again.
        switch (mStatus) {
            case STATUS_READY:
                return mTimestamp <= now;
            case STATUS_WAITING_TO_RETRY:
                return mTimestamp <= now;
            case STATUS_WAITING_FOR_NETWORK:
                return NetworkStatus.getConnectionState(true,
                        true) == 1;
            case STATUS_RUNNING:
                return true;
            default:
                return false; // done or failed
        }
    }

    /**
     * return the delay before the next run of this task
     */
    private long restartTime(long now) {
        if (mNumRetries == 0) {
            // first retry
            return now;
        }

        // next retry
        /**
         * delay is 30 * (1s + fuzz ms) * 2^(n-1) (n starts with 1), capped by the next repeat time
         */
        long delay = (mFuzz + 1000) * RETRY_FIRST_DELAY * (1 << (mNumRetries - 1));
        if (nextTime(now) > 0) {
            return Math.min(delay, nextTime(now));
        }
        else {
            return delay;
        }
    }

    /**
     * determine if task is completed
     *
     * @return true or false
     */
    public boolean isCompleted() {
        return mStatus == STATUS_DONE || mStatus == STATUS_FAILED;
    }

    /**
     * read the task from cursor
     */
    @SuppressWarnings("unused")
    public ScheduledTask fromCursor(Cursor cursor) {
        // Reads only persisted columns; mFuzz, cache and LOG keep what the constructor set.
        mId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        mName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        mNumRetries = cursor.getInt(cursor.getColumnIndex(COLUMN_NUM_RETRIES));
        mRepeatAfter = cursor.getLong(cursor.getColumnIndex(COLUMN_REPEAT_AFTER));
        mStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
        mTaskTag = cursor.getString(cursor.getColumnIndex(COLUMN_TAG));
        mTimestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
        return this;
    }
}
