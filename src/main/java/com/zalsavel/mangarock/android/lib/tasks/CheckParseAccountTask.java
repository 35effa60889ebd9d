/*
 * A daily scheduled task that keeps the device's account in order. It first syncs the current
 * account, then checks whether this device's id is signed in, and creates an account when it is
 * not. Each repository call returns an observable, which is wrapped in a BlockingObservable so the
 * steps run one after another on the task's thread. Any exception from these calls propagates out
 * of execute.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import com.zalsavel.mangarock.android.app.App;
import rx.observables.BlockingObservable;
import zalsavel.FileDeviceUtils;
import zalsavel.OrmliteMRCacheServiceImpl;

/**
 * This task will check the Parse account
 */
@DatabaseTable(tableName = CheckParseAccountTask.TABLE_NAME)
public class CheckParseAccountTask extends ScheduledTask {

    public static final String TASK_TAG = "CheckParseAccountTask";

    private static final String TAG = "CheckParseAccountTask";

    private static final long serialVersionUID = 4304100298533865393L;

    /**
     * default constructor, start 30s from current time
     */
    public CheckParseAccountTask() {
        // START_DELAY is 30,000 ms, so the first run is 30 seconds after construction.
        this(System.currentTimeMillis() + START_DELAY);
    }

    /**
     * create task with given start time
     *
     * @param start time to start
     */
    public CheckParseAccountTask(long start) {

        cache = OrmliteMRCacheServiceImpl.getInstance(App.getInstance().component.getContext());

        // A positive repeat interval makes the base class reschedule the task one day after each
        // run, including after a final failure.
        mRepeatAfter = ONE_DAY;

        mTimestamp = start;

        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.i(TAG, "Executing check Parse account task");
        // The base execute has an empty body, so this call only matters if a subclass in between
        // overrides it.
        super.execute();

        String deviceId;

        // sync the current account
        {
            BlockingObservable accountApiWaiter =
                    BlockingObservable.from(RepositoryManager.getInstance()
                            .getAccountRepository()
                            .syncAccount());

            // first() blocks until the sync emits its first item. An error or an empty result
            // throws here, which stops the later steps.
            accountApiWaiter.first();
        }

        // check the account of this device
        {
            deviceId = FileDeviceUtils.getDeviceUuid(App.getInstance().component.getContext());
            BlockingObservable accountApiWaiter =
                    BlockingObservable.from(RepositoryManager.getInstance()
                            .getAccountRepository()
                            .checkAccount(deviceId));

            // The first emitted value of the check is treated as the signed-in flag.
            Boolean signedIn = (Boolean) accountApiWaiter.first();

            // if the check fails, create a new account
            if (!signedIn) {

                // The account is created only when the check reports the device as not signed in.
                accountApiWaiter = BlockingObservable.from(RepositoryManager.getInstance()
                        .getAccountRepository()
                        .createAccount());

                accountApiWaiter.first();

            }
        }
    }
}
