package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.util.ArrayList;

/**
 * Queue of scheduled tasks, also exposed as a Cursor for display.
 */
public abstract interface ScheduledTaskQueue
{
	Cursor queryScheduledTasks();
	ScheduledTask getCurrentTask();

	boolean hasCleanupTask();
	boolean hasSyncFavoriteTask();
	boolean hasSyncMangasTask();
	boolean hasCheckParseAccountTask();

	void updateScheduledTask(ScheduledTask task);
	void setTasks(ArrayList tasks);
	void addTask(ScheduledTask task);
	void finishTask(ScheduledTask task);
}
