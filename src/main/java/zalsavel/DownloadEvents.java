/*
 * Formats trace lines for DownloadTask and Request events and writes them through the shared
 * ILogger, under whatever tag the caller passes. Task start and finish, request finish and forced
 * status changes are always logged. Request start is logged only when DebugFlags.verbose is set,
 * and at verbose level. Nothing is stored; each method builds its message from the fields of the
 * objects passed in.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

/**
 * Trace of a download's life: task start and end, each page request and each status change a
 * server forces (503 and the like). The lines go to the log under the tag of the thread that
 * reports them, so a failed download can be followed page by page.
 */
public final class DownloadEvents {
    private static final ILogger logger = Logger.getLogger();

    private DownloadEvents() {
    }

    public static void onTaskStart(String tag, DownloadTask task) {
        // The page count is the size of the request list, or 0 when the list is null.
        logger.log(tag, "Start task#" + task.mId + " (chapter " + task.mChapterName + ", status "
                + task.mStatus + ", priority " + task.mPriority + ", "
                + (task.getRequests() == null ? 0 : task.getRequests().size()) + " pages)");
    }

    public static void onTaskFinished(String tag, DownloadTask task, int status, String message) {
        logger.log(tag, "Task#" + task.mId + " finished with status " + status + ": " + message
                + " (" + task.mNumRequestSuccess + " pages done, " + task.mNumRetries
                + " retries, " + task.mNumReloads + " reloads)");
    }

    public static void onRequestStart(String tag, DownloadTask task, Request request) {
        // Checked on every call, so this one line per page request can be switched on at run time.
        if (DebugFlags.verbose) {
            // A request without an image URI is reported by the page it crawls.
            logger.v(tag, "Task#" + task.mId + " request " + request.mOrder + ": "
                    + (request.mUri != null ? request.mUri : "crawl " + request.mHtmlFileToCrawl));
        }
    }

    public static void onRequestFinished(String tag, long taskId, Request request, boolean canRetry) {
        // The error message is added only when present. A successful status gets no suffix;
        // otherwise canRetry picks the wording, so status 495 with canRetry false ends in ", gives
        // up".
        logger.log(tag, "Task#" + taskId + " request " + request.mOrder + " ended with status "
                + request.mStatus + (request.mErrMsg != null ? " (" + request.mErrMsg + ")" : "")
                + (DownloadStatus.isStatusSuccess(request.mStatus) ? "" : canRetry ? ", will retry" : ", gives up"));
    }

    public static void notifyStatusChange(String tag, DownloadRecord record, int status) {
        // Reports the record's own request and task ids with the URI that returned the status.
        logger.log(tag, "Request#" + record.requestId + " of task#" + record.taskId
                + " got status " + status + " from " + record.uri);
    }
}
