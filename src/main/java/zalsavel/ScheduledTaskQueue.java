/*
 * Contract for a store of scheduled tasks: querying them as a cursor, peeking at the next one,
 * checking whether specific task kinds exist, and adding, updating, deleting or setting the next
 * task.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.util.ArrayList;

public abstract interface ScheduledTaskQueue
{
	Cursor queryScheduledTasks();
	ScheduledTask peekNextTask();

	boolean hasCleanupTask();
	boolean hasSyncFavoriteTask();
	boolean hasSyncMangasTask();
	boolean hasCheckParseAccountTask();

	void updateScheduledTask(ScheduledTask task);
	void deleteScheduledTasks(ArrayList tasks);
	void addTask(ScheduledTask task);
	void setNextTask(ScheduledTask task);
}
