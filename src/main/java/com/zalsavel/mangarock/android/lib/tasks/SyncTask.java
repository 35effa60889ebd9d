package com.zalsavel.mangarock.android.lib.tasks;

import com.zalsavel.mangarock.android.app.App;
import zalsavel.OrmliteMRCacheServiceImpl;

/**
 * Periodic sync task, repeated every 6hrs
 */
public class SyncTask extends ScheduledTask  {

    public static final String TASK_TAG = "SyncTask";

    private static final String TAG = "SyncTask";

    /**
     * default constructor, start 30s from current time
     */
    public SyncTask() {
        // First run 30 seconds after construction, then every 6 hours.
        this(System.currentTimeMillis() + START_DELAY);
    }

    /**
     * create task with given start time
     *
     * @param start time to start
     */
    public SyncTask(long start) {
        cache = OrmliteMRCacheServiceImpl.getInstance(App.getInstance().component.getContext());

        mRepeatAfter = ONE_HOUR * 6;

        mTimestamp = start;

        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        // Only logs, so each run ends without doing sync work.
        LOG.i(TAG, "Executing sync task");
    }
}
