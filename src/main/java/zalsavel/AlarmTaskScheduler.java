package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * Class that schedules tasks using the device {@link android.app.AlarmManager}
 */
public final class AlarmTaskScheduler extends DataManagerHolder implements ScheduledTaskQueue {

    private static final TagLogger logger = TagLogger.builder().tag("ScheduleController").build();

    /** pending intent used for scheduling with alarm manager */
    private PendingIntent pendingIntent;

    /**
     * Creates an instance of the scheduler
     *
     * @param context the context to which the scheduler should be attached
     */
    public AlarmTaskScheduler(Context context) {
        super(context);
    }

    /**
     * Gets the underlying data queue
     *
     * @return a cursor for iterating through the task queue
     */
    @Override
    public Cursor queryScheduledTasks() {
        return dataManager.queryScheduledTasks();
    }

    /**
     * Saves a task to the task queue
     *
     * @param task the task to add
     */
    @Override
    public void addTask(ScheduledTask task) {
        dataManager.save(task);
    }

    /**
     * Saves a task to the task queue
     *
     * @param task the task to save
     */
    @Override
    public void updateScheduledTask(ScheduledTask task) {
        dataManager.save(task);
    }

    /**
     * Deletes the given tasks from the task table
     *
     * @param tasks the tasks to delete
     */
    @Override
    public void deleteScheduledTasks(ArrayList tasks) {
        dataManager.deleteAll(tasks, ScheduledTask.class);
    }

    /**
     * Finds the uncompleted task with the earliest timestamp that still lies in the future
     *
     * @return that task, or null if there is none
     */
    @Override
    public ScheduledTask peekNextTask() {
        Cursor c = null;
        ScheduledTask result = null;

        // The cursor is closed in the finally block on every path, including the early return for
        // an empty queue.
        try {

            c = dataManager.queryScheduledTasks();

            // A null or empty cursor returns null without scanning.
            if (c == null || c.getCount() <= 0) {
                return null;
            }

            // start with end of time
            long timestamp = Long.MAX_VALUE;

            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {

                // The task_name column must hold a class name with an accessible no-argument
                // constructor. Rows that fail to instantiate are printed and skipped.
                String taskName = c.getString(c.getColumnIndex("task_name"));
                ScheduledTask task = null;

                try {
                    task = ((ScheduledTask) Class.forName(taskName).newInstance()).fromCursor(c);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // A task qualifies only if it is strictly in the future, not completed, and
                // strictly earlier than the best so far, so on equal timestamps the first row
                // wins. Example: with the current time at 1000 and tasks at 900, 1500 and 1200,
                // the task at 1200 is chosen.
                if (task != null && timestamp > task.mTimestamp && task.mTimestamp > System.currentTimeMillis() && !task.isCompleted()) {
                    timestamp = task.mTimestamp;
                    result = task;
                }
            }

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Schedules an alarm that runs the given task at its timestamp, replacing any alarm set before.
     *
     * @param task the task to schedule
     */
    @Override
    public void setNextTask(ScheduledTask task) {

        // A null task does nothing, so any alarm set earlier stays in place.
        if (task == null) {
            return;
        }

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Without an alarm manager, the call logs and returns, leaving any earlier alarm in place.
        if (mgr == null) {
            logger.error("couldn't get alarm manager");
            return;
        }

        // cancel any existing alarms
        if (pendingIntent != null) {
            // This only cancels the alarm this instance set last.
            mgr.cancel(pendingIntent);
        }

        logger.info("Scheduling a " + task.getClass().getSimpleName() + " at " + new Date(task.mTimestamp));

        // run the next task
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RUN_SCHEDULED_TASKS");
        intent.putExtra("task_id", task.mId);

        // Request code 0 and an identical action and component mean every call gets the same
        // PendingIntent. FLAG_UPDATE_CURRENT swaps in the new task_id extra.
        PendingIntent service = PendingIntent.getService(App.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        mgr.set(AlarmManager.RTC_WAKEUP, task.mTimestamp, service);
        // Kept so the next call can cancel this alarm first.
        pendingIntent = service;
    }

    /**
     * Indicates if a SyncMangasTask is stored in the task table
     *
     * @return true if one is stored, false otherwise
     */
    @Override
    public boolean hasSyncMangasTask() {
        return dataManager.hasSyncMangasTask();
    }

    /**
     * Indicates if a SyncFavoriteTask is stored in the task table
     *
     * @return true if one is stored, false otherwise
     */
    @Override
    public boolean hasSyncFavoriteTask() {
        return dataManager.hasSyncFavoriteTask();
    }

    /**
     * Indicates if a CleanupTask is stored in the task table
     *
     * @return true if one is stored, false otherwise
     */
    @Override
    public boolean hasCleanupTask() {
        return dataManager.hasCleanupTask();
    }

    /**
     * Indicates if a CheckParseAccountTask is stored in the task table
     *
     * @return true if one is stored, false otherwise
     */
    @Override
    public boolean hasCheckParseAccountTask() {
        return dataManager.hasCheckParseAccountTask();
    }
}
