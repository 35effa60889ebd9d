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

public abstract interface DownloadDao {
	Cursor queryAll();

	Cursor queryEntries();

	Cursor queryByStatus(CursorQuery query);

	public abstract Cursor queryByFilter(CursorQuery query);

	void setHeaders(DownloadTask task, List<String> headers) throws Exception;

	public abstract void appendHeaders(DownloadTask task,
									   List<String> headers) throws Exception;

	List<RequestHeader> getRequestHeaders(DownloadTask task) throws Exception;

	void updateTasks(ContentValues contentValues, Long... ids)
			throws Exception;

	public abstract TaskPoolEntry getEntry(long taskId);

	void addEntry(TaskPoolEntry entry);

	public abstract void restoreEntries(Collection<TaskPoolEntry> collection);

	void saveEntries(Collection<TaskPoolEntry> collection);

	public abstract void saveInfo(MangaDownloadInfo mangaDownloadInfo);

	List<Request> getRequests(DownloadTask task)
			throws Exception;

	void deleteIds(Collection<Integer> collection)
			throws Exception;

	void insertAll(ArrayList downloadTasks)
			throws Exception;

	List getAllTasks();

	public abstract DownloadTask getTaskById(long taskId);

	public abstract void remove(DownloadTask downloadTask)
			throws Exception;

	int update(long downloadId, ContentValues contentValues)
			throws Exception;

	void resume(DownloadTask downloadTask) throws Exception;

	void pause(DownloadTask downloadTask) throws Exception;

	void start(DownloadTask downloadTask) throws Exception;

	public abstract void stop(DownloadTask downloadTask)
			throws Exception;

	public abstract DownloadTask getTask(int paramInt);

	public abstract int count();

	public abstract Observable<Float> getProgress(String fileName, String date);

	public abstract List<String> getHeaders(long entryId) throws Exception;
}
