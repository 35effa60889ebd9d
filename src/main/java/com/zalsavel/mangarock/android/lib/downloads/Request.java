/*
 * Holds one page's download state as an ORMLite row linked to its DownloadTask. fromUris and
 * fromHtmlFiles create requests in bulk, numbered from 0 in list order. setOrder keeps the
 * position and the file name hint in step. setHtmlFileToCrawl resets the transfer fields whenever
 * the page to crawl changes, so the next attempt starts from nothing.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import zalsavel.DownloadHelper;
import zalsavel.SerializableType;

/**
 * One page of a download task: the image URI to fetch (or the HTML page to crawl for it first)
 * and the state of its transfer. Rows point at their task through task_id.
 */
@DatabaseTable(tableName = Request.TABLE_NAME)
public class Request implements SerializableType {
    public static final String TABLE_NAME = "Request";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TASK_ID = "task_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_HTML_URL = "html_url";
    public static final String COLUMN_ORDER = "request_order";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_NUM_FAILED = "numfailed";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_ETAG = "etag";
    public static final String COLUMN_FILE_NAME = "file_name";
    public static final String COLUMN_FILE_NAME_HINT = "file_name_hint";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_ERROR_MSG = "errorMsg";
    public static final String COLUMN_RETRY_AFTER = "retry_after";
    public static final String COLUMN_NO_INTEGRITY = "no_integrity";

    /**
     * Status of a request that has not been tried yet.
     */
    public static final int STATUS_PENDING = 190;

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long mId;

    /**
     * Only the task's id is stored; set by DownloadTask.setRequests/addRequests.
     */
    @DatabaseField(columnName = COLUMN_TASK_ID, foreign = true, index = true)
    public DownloadTask mTask;

    @DatabaseField(columnName = COLUMN_URI)
    public String mUri;

    /**
     * Page to crawl for the image URI; null or empty once the URI is known.
     */
    @DatabaseField(columnName = COLUMN_HTML_URL)
    public String mHtmlFileToCrawl;

    /**
     * Position of the page in the chapter, from 0.
     */
    @DatabaseField(columnName = COLUMN_ORDER)
    public int mOrder;

    @DatabaseField(columnName = COLUMN_STATUS)
    public int mStatus = STATUS_PENDING;

    @DatabaseField(columnName = COLUMN_NUM_FAILED)
    public int mNumFailed;

    @DatabaseField(columnName = COLUMN_CURRENT_BYTES)
    public long mCurrentBytes;

    @DatabaseField(columnName = COLUMN_TOTAL_BYTES)
    public long mTotalBytes = -1;

    @DatabaseField(columnName = COLUMN_ETAG)
    public String mETag;

    @DatabaseField(columnName = COLUMN_FILE_NAME)
    public String mFileName;

    @DatabaseField(columnName = COLUMN_FILE_NAME_HINT)
    public String mFileNameHint;

    @DatabaseField(columnName = COLUMN_MIME_TYPE)
    public String mMimeType;

    @DatabaseField(columnName = COLUMN_ERROR_MSG)
    public String mErrMsg;

    @DatabaseField(columnName = COLUMN_RETRY_AFTER)
    public int mRetryAfter;

    /**
     * True when a partly written file may be resumed without an ETag.
     */
    @DatabaseField(columnName = COLUMN_NO_INTEGRITY)
    public boolean mNoIntegrity;

    /**
     * ORMLite builds rows read from the table with this constructor.
     */
    public Request() {
    }

    /**
     * uri may be null, as fromHtmlFiles passes it until the page has been crawled.
     */
    public Request(String uri, int order) {
        mUri = uri;
        setOrder(order);
    }

    /**
     * Sets the page position and the file name derived from it.
     */
    public final void setOrder(int order) {
        mOrder = order;
        // The hint is recomputed on every call, so renumbering through DownloadTask.addRequests
        // changes it too. It is derived from the 0-based order.
        mFileNameHint = DownloadHelper.formatIndexSuffix(order);
    }

    /**
     * A new HTML page means the image URI has to be crawled again, so the transfer starts over.
     */
    public final void setHtmlFileToCrawl(String htmlFile) {
        // A null-aware comparison: changing from null to a page, from a page to null, or between
        // two different pages resets the transfer. Setting the same page again keeps the progress.
        if (htmlFile == null ? mHtmlFileToCrawl != null : !htmlFile.equals(mHtmlFileToCrawl)) {
            mStatus = STATUS_PENDING;
            mNumFailed = 0;
            mCurrentBytes = 0;
            mTotalBytes = -1;
        }
        // Stored even when unchanged, so the field always holds the last value passed.
        mHtmlFileToCrawl = htmlFile;
    }

    /**
     * One pending request per image URI, numbered in list order.
     */
    public static List<Request> fromUris(List<String> uris) {
        List<Request> requests = new ArrayList<>();
        if (uris == null) {
            // A null list gives an empty, mutable list rather than null.
            return requests;
        }
        for (int i = 0; i < uris.size(); i++) {
            requests.add(new Request(uris.get(i), i));
        }
        return requests;
    }

    /**
     * One pending request per HTML page to crawl, numbered in list order. The URI is filled in
     * once the page has been crawled.
     */
    public static List<Request> fromHtmlFiles(List<String> htmlFiles) {
        List<Request> requests = new ArrayList<>();
        if (htmlFiles == null) {
            return requests;
        }
        for (int i = 0; i < htmlFiles.size(); i++) {
            Request request = new Request(null, i);
            // Set directly rather than through setHtmlFileToCrawl, because a new request is
            // already pending with no progress to reset.
            request.mHtmlFileToCrawl = htmlFiles.get(i);
            requests.add(request);
        }
        return requests;
    }
}
