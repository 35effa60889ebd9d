package zalsavel;

/**
 * Narrows the download-task cursors of DownloadDao.queryByStatus/queryByFilter; null or any
 * query other than a QueueListener means all tasks.
 */
public interface CursorQuery {
}
