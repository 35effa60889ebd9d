package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.util.ArrayList;

/**
 * Queue of scheduled tasks, also exposed as a Cursor for display.
 */
public abstract interface ScheduledTaskQueue
{
	Cursor getCursor();
	ScheduledTask getCurrentTask();

	boolean hasPending();
	boolean isEmpty();
	boolean isRunning();
	boolean isPaused();

	void removeTask(ScheduledTask task);
	void setTasks(ArrayList tasks);
	void addTask(ScheduledTask task);
	void finishTask(ScheduledTask task);
}
