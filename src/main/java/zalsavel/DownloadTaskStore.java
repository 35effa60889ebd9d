/*
 * Persists download tasks, their page requests and request headers, and task-pool entries through
 * the inherited dataManager to implement DownloadDao. Most methods forward a single call. The real
 * work sits in saveRequests and updateRequests. Each reconciles a task's stored requests with a
 * new list of strings and finishes with updateTask, which keeps the stored control value, stamps
 * the time and saves the task. deleteIds flags active tasks as deleted, getTaskByChapterId ranks a
 * chapter's tasks to pick one, and migrate wraps a DatabaseCopyTask in an Observable.
 */
package zalsavel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.downloads.TaskPoolEntry;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import rx.Observable;

public final class DownloadTaskStore extends DataManagerHolder implements DownloadDao {

  public DownloadTaskStore(Context context) {
    super(context);
  }

  @Override
  public DownloadTask getTaskById(long id) {
    return (DownloadTask) dataManager.findById(id, DownloadTask.class);
  }

  @Override
  public void updateTasks(ContentValues values, Long... ids) throws Exception {
    dataManager.updateByIds(values, ids);
  }

  @Override
  public void updateTask(DownloadTask task) throws Exception {
    // Copying mControl from the stored row means this save never changes a stored task's control
    // value. A task with no stored row keeps its own value.
    DownloadTask downloadTask = (DownloadTask) dataManager.findById(task.mId, DownloadTask.class);
    if (downloadTask != null) {
      task.mControl = downloadTask.mControl;
    }
    // The save time is the base of the retry delay of a task waiting to retry.
    task.mLastModified = System.currentTimeMillis();
    dataManager.save(task);
  }

  @Override
  public List<RequestHeader> getRequestHeaders(DownloadTask task) throws Exception {
    return dataManager.queryWhere(task, RequestHeader.class, "task_id");
  }

  @Override
  public List<Request> getRequests(DownloadTask task) throws Exception {
    return dataManager.queryWhere(task, Request.class, "task_id");
  }

  @Override
  public void deleteTask(DownloadTask task) throws Exception {
    if (task.mPersisted) {
      DownloadStatus.isStatusActive(task.mStatus);
    }
    // Requests and headers come from the lists held on the task object, not from a query. They are
    // deleted before the task row itself.
    dataManager.deleteAll(task.getRequestHeaders());
    dataManager.deleteAll(task.getRequests());
    dataManager.removeById(task.mId, DownloadTask.class);
  }

  @Override
  public void deleteRequests(DownloadTask task) throws Exception {
    dataManager.deleteAll(task.getRequestHeaders());
    dataManager.deleteAll(task.getRequests());
  }

  @Override
  public void prepareTask(DownloadTask task) throws Exception {
    // Only the headers are cleared here. Unlike deleteRequests, the task's requests are kept.
    dataManager.deleteAll(task.getRequestHeaders());
  }

  @Override
  public void saveRequests(DownloadTask task, List<String> headers) throws Exception {
    // A null request list counts as zero existing requests, so every string in headers becomes a
    // new request.
    final List<Request> pageRequests = task.getRequests() != null ? task.getRequests() : new ArrayList<>();
    int numExistingHeaders = pageRequests.size();
    int numNewHeaders = headers.size();

    // Reconciles by count and matches by index. With 3 stored requests and 5 strings, strings 3
    // and 4 become two new requests and the first three are left untouched. With 5 stored and 3
    // strings, requests 3 and 4 are dropped and the rest are not updated. With equal counts, each
    // request takes the string at its index.
    if (numExistingHeaders < numNewHeaders) {
      // append more headers
      final List<String> newHeaders = headers.subList(numExistingHeaders, numNewHeaders);
      final List<Request> newListRequests = Request.fromHtmlFiles(newHeaders);
      task.addRequests(newListRequests);
      dataManager.saveAll(newListRequests);
    } else if (numExistingHeaders > numNewHeaders) {
      // remove newer headers
      final List<Request> removedRequests = new ArrayList<>(pageRequests.subList(numNewHeaders, numExistingHeaders));
      pageRequests.removeAll(removedRequests);
      dataManager.deleteAll(removedRequests);
    } else {
      // number of pages is unchanged
      for (int i = 0; i < pageRequests.size(); i++) {
        pageRequests.get(i).setHtmlFileToCrawl(headers.get(i));
      }
      dataManager.saveAll(pageRequests);
    }
    // The task is saved last, after its requests, and updateTask also stamps mLastModified.
    updateTask(task);
  }

  @Override
  public void updateRequests(DownloadTask task, List<String> headers) throws Exception {
    // New requests are built from the URIs first, and matching stored requests replace them by
    // index below.
    final List<Request> newListRequests = Request.fromUris(headers);

    final List<Request> existingRequests = task.getRequests() != null ? task.getRequests() : new ArrayList<>();
    final List<String> uriList = new ArrayList<>();
    for (Request r : existingRequests) {
      uriList.add(r.mUri);
    }
    // fileNames is read by index alongside existingRequests, so it must hold one path per request
    // in the same order.
    final List<String> fileNames = DownloadHelper.buildFilePaths(uriList, task.mDirName);
    List<String> filesToRemove = new ArrayList<>();
    List<Request> requestsToRemove = new ArrayList<>();

    // Both counters restart. mNumRequestSuccess is rebuilt from the requests that are kept.
    task.mNumRequestSuccess = 0;
    task.mNumRetries = 0;
    // When the counts differ, nothing is reused: every stored request and its file are removed.
    if (existingRequests.size() != headers.size()) {
      // remove all existing files if necessary
      if (existingRequests.size() > 0) {
        requestsToRemove = existingRequests;
        filesToRemove = fileNames;
      } else {
        // With no stored requests, the task directory is cleared through
        // FileDeviceUtils.deleteFile and recreated with mkdir, which creates only the last folder
        // level.
        FileDeviceUtils.deleteFile(task.mDirName);
        new File(task.mDirName).mkdir();
      }
    } else {
      int i = 0;
      for (Request r : existingRequests) {
        final Request r2 = newListRequests.get(i);
        // A stored request survives only if it succeeded and has the same URI, ignoring case, at
        // the same index. For example, stored [a done, b failed] against new [a, c]: slot 0 keeps
        // the stored a and counts one success, and slot 1 drops b and its file, giving [stored a,
        // new c].
        if (DownloadStatus.isStatusSuccess(r.mStatus) && r.mUri.equalsIgnoreCase(r2.mUri)) {
          newListRequests.set(i, r);
          task.mNumRequestSuccess++;
        } else {
          requestsToRemove.add(r);
          filesToRemove.add(fileNames.get(i));
        }
        ++i;
      }
    }

    // Removed rows are deleted before their files.
    dataManager.deleteAll(requestsToRemove);

    // Each removed file's .temp sibling is deleted along with it.
    for (String fileName : filesToRemove) {
      new File(fileName).delete();
      new File(fileName + ".temp").delete();
    }

    // The task's list is replaced first, then the task is saved, then every request in the new
    // list is saved, including reused ones.
    task.setRequests(newListRequests);
    updateTask(task);
    dataManager.saveAll(newListRequests);
  }

  @Override
  public void create(DownloadTask task) throws Exception {
    // The task row is saved before its requests and headers, and null lists are skipped.
    dataManager.save(task);
    if (task.getRequests() != null) {
      dataManager.saveAll(task.getRequests());
    }
    if (task.getRequestHeaders() != null) {
      dataManager.saveAll(task.getRequestHeaders());
    }
  }

  @Override
  public void insertAll(ArrayList listDownloads) throws Exception {
    List<Request> requests = new ArrayList<>();
    List<RequestHeader> headers = new ArrayList<>();
    // Tasks, then all their requests, then all their headers are saved as three batches, whatever
    // the number of tasks.
    dataManager.saveList(listDownloads);
    // The list must hold only DownloadTask objects. Otherwise this cast fails after the tasks have
    // already been saved.
    for (DownloadTask task : (ArrayList<DownloadTask>) listDownloads) {
      if (task.getRequests() != null) {
        requests.addAll(task.getRequests());
      }
      if (task.getRequestHeaders() != null) {
        headers.addAll(task.getRequestHeaders());
      }
    }
    dataManager.saveList(requests);
    dataManager.saveList(headers);
  }

  @Override
  public int updateRecord(long id, ContentValues values) throws Exception {
    return dataManager.updateRequest(id, values);
  }

  @Override
  public List<String> getRequestsById(long id) throws Exception {
    return dataManager.getRequestUris(id);
  }

  @Override
  public void deleteIds(Collection<Integer> ids) throws Exception {
    for (int index : ids) {
      List<Long> idList = new ArrayList<>();
      Cursor cursor = null;
      try {
        // Each value in ids runs its own query and its own update. An empty cursor leaves idList
        // empty, and the update is still called with no ids.
        cursor = dataManager.queryTasks(index);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          final int status = cursor.getInt(cursor.getColumnIndex("status"));
          final long id = cursor.getLong(cursor.getColumnIndex("id"));
          // Only tasks with an active status are marked, and the others returned for the same
          // index are left unchanged.
          if (DownloadStatus.isStatusActive(status)) {
            idList.add(id);
          }
          cursor.moveToNext();
        }
      } finally {
        // The cursor is closed even when reading a column throws.
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }

      final ContentValues values = new ContentValues();
      // Matched rows are kept and only flagged, with status 490 and deleted 1.
      values.put("status", 490);
      values.put("deleted", 1);
      final Long[] ids2 = idList.toArray(new Long[idList.size()]);
      dataManager.updateByIds(values, ids2);
    }
  }

  @Override
  public final Cursor queryByStatus(CursorQuery query) {
    // Only a QueueListener narrows the query to its id. Null and any other CursorQuery get the
    // unfiltered query.
    if (query == null) {
      return dataManager.queryStatus();
    } else if (query instanceof QueueListener) {
      return dataManager.queryStatusFor(((QueueListener) query).id);
    } else {
      return dataManager.queryStatus();
    }
  }

  @Override
  public final Cursor queryByFilter(CursorQuery query) {
    // Same dispatch as queryByStatus, applied to the filtered query.
    if (query == null) {
      return dataManager.queryFiltered();
    } else if (query instanceof QueueListener) {
      return dataManager.queryFilteredFor(((QueueListener) query).id);
    } else {
      return dataManager.queryFiltered();
    }
  }

  @Override
  public DownloadTask getTaskByChapterId(int chapterId) {
    final List<DownloadTask> tasksList = dataManager.getTasksByChapter(chapterId);
    // A null list, an empty list and a list whose tasks are all skipped each yield null.
    if (tasksList == null) {
      return null;
    }
    DownloadTask task = null;
    int priority = 0;
    // Ranks candidates: success is 3, any other non-error status is 2, and error is 1. A lower
    // rank never replaces a higher one, while a later task of equal rank replaces an earlier one,
    // and a persisted success ends the scan. For example, [error, non-error, unpersisted success,
    // non-error] scores 1, 2, 3, then skips the last, returning the success.
    for (DownloadTask t : tasksList) {
      // filter all deleted tasks
      if (t.mControl == 2 ||
          t.mDeleted ||
          t.mStatus == 1 ||
          t.mStatus == 194) {
        continue;
      }
      if (DownloadStatus.isStatusSuccess(t.mStatus)) {
        priority = 3;
        task = t;
        if (t.mPersisted) {
          break;
        }
      } else if (priority < 3) {
        if (!DownloadStatus.isStatusError(t.mStatus)) {
          priority = 2;
          task = t;
        } else if (priority < 2) {
          priority = 1;
          task = t;
        }
      }
    }
    return task;
  }

  @Override
  public int count() {
    return dataManager.countTasks();
  }

  @Override
  public Cursor queryDownloadTasks() {
    return dataManager.queryDeletedTasks();
  }

  @Override
  public Cursor queryRequestTasks() {
    return dataManager.queryCompletedTasks();
  }

  @Override
  public Cursor queryEntries() {
    return dataManager.queryTaskPoolEntries();
  }

  @Override
  public void saveInfo(MangaDownloadInfo info) {
    dataManager.save(info);
  }

  @Override
  public TaskPoolEntry findEntry(long id) {
    return (TaskPoolEntry) dataManager.findById(id, TaskPoolEntry.class);
  }

  @Override
  public void addEntry(TaskPoolEntry entry) {
    dataManager.save(entry);
  }

  @Override
  public void removeEntries(Collection<TaskPoolEntry> collection) {
    dataManager.deleteAll(collection);
  }

  @Override
  public List getPoolEntries() {
    return dataManager.getAll(TaskPoolEntry.class);
  }

  @Override
  public void saveEntries(Collection<TaskPoolEntry> collection) {
    dataManager.saveAll(collection);
  }

  @Override
  public Observable<Float> migrate(String sourcePath, String destinationPath) {
    // Observable.create hands the copy to DatabaseCopyTask, which is invoked on each subscription
    // rather than when migrate is called.
    return Observable.create(new DatabaseCopyTask(sourcePath, destinationPath));
  }
}
