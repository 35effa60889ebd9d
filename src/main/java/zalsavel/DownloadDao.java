/*
 * Persistence contract for downloads: tasks, the per-page requests and request headers belonging
 * to a task, and task-pool entries. Reads come back as Cursors, lists or single lookups by task id
 * or chapter id, and writes take ContentValues, whole tasks or collections. Methods that declare
 * throws Exception pass storage failures to the caller, while the others declare none.
 */
package zalsavel;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.downloads.TaskPoolEntry;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import rx.Observable;

public abstract interface DownloadDao {
	Cursor queryDownloadTasks();

	Cursor queryRequestTasks();

	Cursor queryEntries();

	/**
	 * queryByStatus and queryByFilter both take a CursorQuery; which columns each filters on is
	 * decided by the implementation.
	 */
	Cursor queryByStatus(CursorQuery query);

	public abstract Cursor queryByFilter(CursorQuery query);

	/**
	 * saveRequests and updateRequests both take a task with a list of strings, named htmlPages and
	 * uris respectively.
	 */
	void saveRequests(DownloadTask task, List<String> htmlPages) throws Exception;

	public abstract void updateRequests(DownloadTask task,
									   List<String> uris) throws Exception;

	List<RequestHeader> getRequestHeaders(DownloadTask task) throws Exception;

	/**
	 * Applies one set of column values to every task whose id is passed; the varargs may be empty.
	 */
	void updateTasks(ContentValues contentValues, Long... ids)
			throws Exception;

	public abstract TaskPoolEntry findEntry(long taskId);

	void addEntry(TaskPoolEntry entry);

	public abstract void removeEntries(Collection<TaskPoolEntry> collection);

	void saveEntries(Collection<TaskPoolEntry> collection);

	public abstract void saveInfo(MangaDownloadInfo mangaDownloadInfo);

	List<Request> getRequests(DownloadTask task)
			throws Exception;

	void deleteIds(Collection<Integer> collection)
			throws Exception;

	/**
	 * insertAll takes a raw ArrayList, so its element type is not checked at compile time.
	 */
	void insertAll(ArrayList downloadTasks)
			throws Exception;

	/**
	 * Returns a raw List, so callers must cast its elements themselves.
	 */
	List getPoolEntries();

	public abstract DownloadTask getTaskById(long taskId);

	public abstract void prepareTask(DownloadTask downloadTask)
			throws Exception;

	int updateRecord(long requestId, ContentValues contentValues)
			throws Exception;

	void updateTask(DownloadTask downloadTask) throws Exception;

	void create(DownloadTask downloadTask) throws Exception;

	void deleteTask(DownloadTask downloadTask) throws Exception;

	public abstract void deleteRequests(DownloadTask downloadTask)
			throws Exception;

	public abstract DownloadTask getTaskByChapterId(int chapterId);

	public abstract int count();

	/**
	 * Work for moving from sourcePath to destinationPath is exposed as an Observable of Float
	 * values rather than a blocking call.
	 */
	public abstract Observable<Float> migrate(String sourcePath, String destinationPath);

	public abstract List<String> getRequestsById(long taskId) throws Exception;
}
