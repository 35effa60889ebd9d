/*
 * Mutable state for one download request, whose fields are public for direct reads and writes. The
 * constructor takes the task id and, when a request is given, copies that request's URI, file
 * name, MIME type, byte counts, status and id through updateFrom. updateFrom can be called again
 * to refresh the same fields from a newer request.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;

import java.io.FileOutputStream;

public final class DownloadRecord {
    public FileOutputStream outputStream;
    public String errorMessage;
    public String fileName;
    public String uri;
    public String filePath;
    public String referrer;
    public String userAgent;
    public String mimeType;
    public int status;
    public long taskId;
    public long requestId;
    public boolean paused = false;
    public boolean cancelled;
    public int retryCount = 0;
    public int reloadCount = 0;
    public int failureCount = 0;
    /**
     * Stays -1 until a request supplies its total size.
     */
    public long totalBytes = -1;
    public long currentBytes = 0;
    public boolean complete = false;
    public long lastUpdate;

    public DownloadRecord(DownloadTask task, Request request) {
        cancelled = false;
        taskId = task.mId;
        // With a null request, only the task id and default values are set.
        if (request != null) {
            updateFrom(request);
        }
        lastUpdate = 0;
    }

    public final void updateFrom(Request request) {
        mimeType = request.mMimeType;
        uri = request.mUri;
        fileName = request.mFileName;
        totalBytes = request.mTotalBytes;
        currentBytes = request.mCurrentBytes;
        status = request.mStatus;
        requestId = request.mId;
    }
}
