/*
 * An hourly scheduled task that syncs the favorites library through the manga repository. It
 * blocks until the sync emits its first item.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import com.zalsavel.mangarock.android.app.App;
import rx.observables.BlockingObservable;
import zalsavel.OrmliteMRCacheServiceImpl;

/**
 * This task will sync the favorite list every 1hr
 */
@DatabaseTable(tableName = SyncFavoriteTask.TABLE_NAME)
public class SyncFavoriteTask extends ScheduledTask {

    public static final String TASK_TAG = "SyncFavoriteTask";

    private static final String TAG = "SyncFavoriteTask";

    public SyncFavoriteTask() {

        cache = OrmliteMRCacheServiceImpl.getInstance(App.getInstance().component.getContext());

        // ONE_HOUR is 3,600,000 ms, so each run is scheduled one hour after the previous one.
        mRepeatAfter = ONE_HOUR;

        mTimestamp = System.currentTimeMillis() + START_DELAY;

        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.i(TAG, "Executing sync favorites task");

        BlockingObservable libraryWaiter =
                BlockingObservable.from(RepositoryManager.getInstance()
                        .getMangaRepository()
                        .sync());

        // first() blocks the task thread. An error or an empty result is thrown out of execute.
        libraryWaiter.first();
    }
}
