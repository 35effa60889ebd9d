/*
 * Helpers for a download task: they build and sanitize target file paths, create download folders,
 * send GET requests, turn HTTP responses and I/O failures into numeric download statuses, and
 * check, sync and rename the finished file. Apart from the logger and a seeded Random they keep no
 * state of their own. Data moves through the DownloadRecord (mInfo) passed in, whose fields are
 * written by one call and read by the next. readResponseHeaders stores the ETag in mInfo.userAgent
 * and the length in totalBytes. buildRequestHeaders then uses these for a Range and If-Match
 * resume, and readResponseBytes uses them to decide whether a broken read can resume. Most
 * failures are thrown as BranchStatusException carrying a status code, and progress is stored
 * through updateRequestRecord.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.enums.HttpMethod;
import com.zalsavel.mangarock.android.lib.http.HttpClient;
import com.zalsavel.mangarock.android.lib.http.HttpResponse;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadHelper {

    private static String TAG = "DownloadThread";

    private static ILogger logger = Logger.getLogger();
    /**
     * Seeded from uptime when the class loads; handleResponseCode draws from it to add 0 to 10
     * seconds of jitter to a Retry-After delay.
     */
    public static Random random = new Random(SystemClock.uptimeMillis());
    /**
     * Matches a quoted filename after "attachment;": attachment; filename="p1.jpg" captures
     * p1.jpg, while an unquoted filename does not match.
     */
    private static final Pattern contentDispositionPattern = Pattern.compile(
            "attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    /**
     * Returns the first captured filename, or null when nothing matches; a null argument is not
     * handled and fails inside matcher().
     */
    private static String parseFilenameFromDisposition(String contentDisposition) {
        try {
            Matcher m = contentDispositionPattern.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
        }
        return null;
    }

    /**
     * Chooses a name in three steps: the last segment of pageUrl, else the last segment of the
     * decoded contentDisposition, else "downloadfile". It then sanitizes the name and prefixes the
     * folder path. When isUpdating is set it first asks the StorageManager to verify room for
     * fileSize bytes, and that check may throw.
     */
    private static String buildFilePath(
            String contentDisposition, String pageUrl,
            String contentLocation, String referrer,
            String contentType, String downloadFolderPath,
            int i, long fileSize, boolean isUpdating,
            StorageManager s)
            throws ApiException {

        File f = new File(downloadFolderPath);
        String filename = null;

        // Take the last path segment of the given name
        if (pageUrl != null && !pageUrl.endsWith("/")) {
            // lastIndexOf returns -1 when there is no slash, so index is 0 and the whole string is
            // taken: "a/b/c.jpg" gives "c.jpg" and "7" gives "7". A trailing slash skips this step
            // entirely.
            int index = pageUrl.lastIndexOf('/') + 1;
            if (index > 0)
                filename = pageUrl.substring(index);
            else
                filename = pageUrl;
        }

        if (filename == null) {
            // get the file name from the url
            String decodedUrl = Uri.decode(contentDisposition);
            if (decodedUrl != null && !decodedUrl.endsWith("/") && decodedUrl.indexOf('?') < 0) {
                int index = decodedUrl.lastIndexOf('/') + 1;
                if (index > 0) {
                    if (DebugFlags.verbose) {
                        logger.v("DownloadManager", "getting filename from uri");
                    }
                    filename = decodedUrl.substring(index);
                }
            }
        }

        if (filename == null) {
            if (DebugFlags.verbose) {
                logger.v("DownloadManager", "using default filename");
            }
            filename = "downloadfile";
        }

        // Sanitizing after the choice means every source, including URL segments with ':' or
        // control characters, ends up as a legal name.
        String name = sanitizeFilename(filename);

        if (isUpdating) {
            s.verifySpace(0, downloadFolderPath, fileSize);
        }

        // Example: folder "/dl/x" and name "c.jpg" give "/dl/x/c.jpg".
        return "" + (f != null ? f.getPath() + File.separator + name : name);
    }

    /**
     * TextUtils.isEmpty("") is true, so the result is just the decimal index: 3 gives "3".
     */
    public static String formatIndexSuffix(int index) {
        return "" + index + (TextUtils.isEmpty("")?"":("-"+""));
    }

    /**
     * Builds one path per page URL, in list order. Each call passes the page URL in the
     * contentDisposition slot and the index string in the pageUrl slot, so the name is taken from
     * the index: folder "/dl/x" and the third page give "/dl/x/2". A null list yields an empty
     * list.
     */
    public static ArrayList buildFilePaths(
            List pageUrls, String folderPath)
            throws ErrorCodeException {

        ArrayList paths = new ArrayList();

        int i = 0;

        if (pageUrls != null) {
            for (String pageUrl : (List<String>) pageUrls) {
                String filePath = buildFilePath(
                        pageUrl, formatIndexSuffix(i),
                        null, null, null, folderPath, 0, 0, false,
                        StorageManager.getInstance(App.getInstance().component.getContext()));
                paths.add(filePath);
                i++;
            }
        }
        return paths;
    }

    /**
     * Gets the StorageManager from context and delegates; with isUpdating set, the space check for
     * size bytes runs before the path is returned.
     */
    public static String buildFilePathForContext(
            Context context, String contentDisposition, String pageUrl,
            String referrer, String downloadPath, long size, boolean isUpdating)
            throws ErrorCodeException {

        StorageManager s = StorageManager.getInstance(context);

        return buildFilePath(contentDisposition, pageUrl,
                null, null, referrer, downloadPath, 0,
                size, isUpdating, s);
    }

    /**
     * Creates a fresh folder named from fileLifeTime and the current time in milliseconds under
     * the downloads storage from AppPreferences, for example 7 and 123456 give "7-123456". It
     * falls back to the app's external files directory only when shouldUseExternalStore is set.
     * Otherwise, or if the fallback also fails, it throws ApiException 492.
     */
    public static String createDownloadDirectory(int maxFilesAtTime, int maxExistingFiles,
                                                 String downDirPath, int fileLifeTime,
                                                 boolean shouldUseExternalStore)
            throws ErrorCodeException {

        String downloadPath = fileLifeTime + "-" + System.currentTimeMillis();

        StorageManager s = StorageManager.getInstance(
                App.getInstance().component.getContext());

        if (downloadPath == null) {
            downloadPath = "";
        }

        File f = StorageManager.joinPath(AppPreferences.getDownloadsStorage(), downloadPath);

        // An existing directory is reused; mkdirs runs only when the folder is missing, and a
        // false result from it triggers the fallback.
        if (!f.isDirectory() && !f.mkdirs()) {
            if (!shouldUseExternalStore) {
                throw new ApiException(492,
                        "Unable to create external downloads directory " + f.getPath());
            }

            // fall back to the app's external files directory
            f = StorageManager.joinPath(s.context.getExternalFilesDir(null).
                    getAbsolutePath(), downloadPath);

            if (!f.isDirectory() && !f.mkdirs()) {
                throw new ApiException(492,
                        "Unable to create external downloads directory " + f.getPath());
            }
        }

        String res = f.getPath();
        return res;
    }

    /**
     * Replaces each run of characters that are not allowed in file names with a single underscore.
     */
    private static String sanitizeFilename(String chapterIndexWithName) {
        StringBuffer sb = new StringBuffer();
        boolean isInvalidChar = false;
        for (int i = 0; i < chapterIndexWithName.length(); i++) {
            char c = chapterIndexWithName.charAt(i);
            // Control characters 0 to 31 and DEL are replaced, and so are the quote, asterisk,
            // slash, colon, angle brackets, question mark, backslash and pipe.
            if (c >= 0 && c <= 31 // control characters
                    || c == '"' || c == '*' || c == '/' || c == ':'
                    || c == '<' || c == '>' || c == '?' || c == '\\' || c == '|'
                    || c == 127) { // del
                // Example: "a::b" becomes "a_b" and "a:b:c" becomes "a_b_c".
                if (!isInvalidChar) {
                    sb.append('_');
                    isInvalidChar = true;
                }
            } else {
                sb.append(c);
                isInvalidChar = false;
            }
        }
        return sb.toString();
    }

    /**
     * Checks a finished image file in order: it flushes the file to disk, rejects known error
     * images by MD5, decodes it, rejects tiny images, then rewrites it as JPEG. It returns false
     * when the sync fails, the file does not decode or the rewrite fails. It throws
     * BranchStatusException 666 for a blacklisted hash or for an image under 100 pixels.
     */
    static boolean validateDownloadedImage(String filename, String[] hashBlackList)
            throws BranchStatusException {
        boolean isValid = true;
        try {
            // Opening in append mode leaves the content unchanged and gives a descriptor to sync;
            // any failure here, such as a missing file, returns false before the other checks run.
            FileOutputStream fos = new FileOutputStream(filename, true);
            fos.getFD().sync();
            fos.close();
        } catch (Exception e) {
            logger.e(TAG, e.getMessage() , e);
            e.printStackTrace();
            return false;
        }

        // Check black list hash first
        if (hashBlackList != null && hashBlackList.length > 0) {
            try {
                // Entries in hashBlackList must match the exact string format AppUtils.getFileMd5
                // returns, since equals compares them case-sensitively.
                String md5 = AppUtils.getFileMd5(filename);
                for (String f : hashBlackList) {
                    if (md5.equals(f)) {
                        throw new BranchStatusException(666, "Source returned an error image");
                    }
                }
            } catch (BranchStatusException e) {
                // the error image is reported to the caller, only hashing failures are ignored
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null for data it cannot decode, and that is reported as false rather
        // than thrown.
        Bitmap image = BitmapFactory.decodeFile(filename, options);
        if (image == null) {
            isValid = false;
        } else {
            // The area decides, not either side: 9 by 11 is 99 pixels and is rejected, while 10 by
            // 10 is 100 and passes.
            if (image.getWidth() * image.getHeight() < 100) {
                throw new BranchStatusException(666, "The source returned a tiny image. Considered 404 error!");
            } else {
                try {
                    // Re-encode the image as JPEG over the original file
                    File file = new File(filename.toString());
                    file.createNewFile();
                    // Opening this stream truncates the original file, so from here on the decoded
                    // bitmap is the only copy. It is written at quality 80 through an 8 KiB
                    // buffer.
                    FileOutputStream ostream = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(ostream, 8 * 1024);
                    image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                    ostream.close();
                    image.recycle();
                    image = null;
                    isValid = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Throws if the record's status is an error status or a wait for the network (195, 196),
     * which ends the task's run.
     */
    static void checkDownloadStatus(DownloadRecord mInfo) throws SimpleDownloadException {
        if (DownloadStatus.isStatusError(mInfo.status) || DownloadStatus.isNetworkError(mInfo.status)) {
            throw new SimpleDownloadException(mInfo.status, mInfo.errorMessage);
        }
        // Any file error status is reported as 492, whatever specific code the record holds; the
        // error and network checks run first, so a status matching both keeps its own code.
        if (DownloadStatus.isFileErrorStatus(mInfo.status)) {
            throw new SimpleDownloadException(492, mInfo.errorMessage);
        }
    }

    /**
     * Syncs the downloaded file to disk and moves it to its final path.
     */
    static void syncFileAndRename(DownloadRecord mInfo) {
        // The rename runs in the finally block whenever the stream was opened, so a failed sync is
        // only logged and the file is still moved. If opening fails, fileName keeps the temporary
        // path.
        FileOutputStream downloadedFileStream = null;
        try {
            downloadedFileStream = new FileOutputStream(mInfo.fileName, true);

            downloadedFileStream.getFD().sync();
        } catch (FileNotFoundException ex) {
            logger.w(TAG, "file " + mInfo.fileName + " not found: " + ex);
        } catch (SyncFailedException ex) {
            logger.w(TAG, "file " + mInfo.fileName + " sync failed: " + ex);
        } catch (IOException ex) {
            logger.w(TAG, "IOException trying to sync " + mInfo.fileName + ": " + ex);
        } catch (RuntimeException ex) {
            logger.w(TAG, "exception while syncing file: ", ex);
        } finally {
            if (downloadedFileStream != null) {
                try {
                    downloadedFileStream.close();
                    // fileName is set to filePath without checking the boolean that renameTo
                    // returns.
                    new File(mInfo.fileName).renameTo(new File(mInfo.filePath));
                    mInfo.fileName = mInfo.filePath;
                } catch (IOException ex) {
                    logger.w(TAG, "IOException while closing synced file: ", ex);
                } catch (RuntimeException ex) {
                    logger.w(TAG, "exception while closing file: ", ex);
                }
            }
        }
    }

    /**
     * Closes the record's stream and clears the field, so a second call does nothing; if close
     * throws, the field keeps the stream.
     */
    static void closeOutputStream(DownloadRecord mInfo) {
        try {
            if (mInfo.outputStream != null) {
                mInfo.outputStream.close();
                mInfo.outputStream = null;
            }
        } catch (IOException ex) {
            if (DebugFlags.logging) {
                logger.v(TAG, "exception when closing the file after download : " + ex);
            }
            // nothing can really be done if the file can't be closed
        }
    }

    /**
     * Deletes the partial file of a request that has used up its retries and reloads,
     * and leaves a one-byte file at the original path.
     */
    static void cleanupFailedRequest(DownloadTask task,
                                     Request task1, DownloadRecord mInfo) {
        closeOutputStream(mInfo);
        // Cleanup applies only when retries and reloads have both reached 2 and the status is
        // neither completed nor an error status; in every other case the method just closes the
        // stream.
        final int status = mInfo.status;
        boolean reached = task.mNumRetries >= 2
                && task.mNumReloads >= 2;
        if (!DownloadStatus.isCompleted(status)
                && !DownloadStatus.isStatusError(status) && (reached)) {
            logger.log(TAG, "cleanup failed request for "
                    + task1.mOrder + " " + mInfo.fileName + ", status: "
                    + mInfo.status);
            if (mInfo.fileName != null) {
                new File(mInfo.fileName).delete();
            }
            // restore the original file name
            if (mInfo.filePath != null) {
                mInfo.fileName = mInfo.filePath;
                FileOutputStream downloadedFileStream = null;
                try {
                    // Append mode: if a file already exists at filePath, one zero byte is added to
                    // its end rather than replacing it.
                    downloadedFileStream =
                            new FileOutputStream(mInfo.fileName, true);

                    downloadedFileStream.write(0);
                } catch (FileNotFoundException ex) {
                    logger.w(TAG, "file " + mInfo.fileName
                            + " not found: " + ex);
                } catch (IOException ex) {
                    logger.w(TAG, "IOException trying to write " + mInfo.fileName + ": " + ex);
                } finally {
                    if (downloadedFileStream != null) {
                        try {
                            downloadedFileStream.close();
                        } catch (IOException ex) {
                            logger.w(TAG, "IOException while closing file: " + mInfo.fileName + ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the HTTP status into control flow. It returns normally only for the expected success
     * code. Otherwise it throws BranchStatusException with a download status, or AbortException so
     * a redirected request is sent again. On the way it updates mInfo: the pause flag, retry
     * delay, redirect count, uri and referrer.
     */
    static void handleResponseCode(DownloadTask task,
                                   Request task1,
                                   DownloadRecord mInfo,
                                   HttpResponse response) throws Throwable {

        final int responseCode = response.getResponseCode();
        String headerValue;
        switch (responseCode) {
            case 503: {
                // The 503 branch always throws; the retry count only decides whether the record is
                // paused and the Retry-After delay recomputed.
                boolean shouldStop = task.mNumRetries >= 2;
                DownloadEvents.notifyStatusChange(TAG, mInfo, 503);
                if (!shouldStop) {
                    mInfo.paused = true;
                    if ((headerValue = response.getFirstHeaderValue("Retry-After")) != null) {
                        try {
                            if (DebugFlags.verbose) {
                                logger.v(TAG, "Retry-After :" + headerValue);
                            }
                            // The header is read as seconds, clamped to 10..3600, jittered by
                            // 0..10 and converted to milliseconds. For example "5" becomes 10,
                            // plus a draw of 7 gives 17000. A negative value becomes 0 with no
                            // jitter, and a non-numeric value leaves retryCount as it was.
                            mInfo.retryCount = Integer.parseInt(headerValue);
                            if (mInfo.retryCount < 0) {
                                mInfo.retryCount = 0;
                            } else {
                                if (mInfo.retryCount < 10) {
                                    mInfo.retryCount = 10;
                                } else if (mInfo.retryCount > 3600) {
                                    mInfo.retryCount = 3600;
                                }
                                mInfo.retryCount += random.nextInt(11);
                                mInfo.retryCount *= 1000;
                            }
                        } catch (NumberFormatException ex) {
                            // ignored - the delay keeps its previous value
                        }
                    }
                }
                throw new BranchStatusException(503, "got 503 Service Unavailable, will retry later");
            }

            case 301: // Moved Permanently
            case 302: // Moved Temporarily
            case 303: // See Other
            case 307: // Temporary Redirect
                if (DebugFlags.verbose) {
                    logger.v(TAG, "got HTTP redirect " + responseCode);
                }
                // reloadCount counts redirects followed for this record; a redirect arriving when
                // the count is already 5 fails with 497.
                if (mInfo.reloadCount >= 5) {
                    // too many redirects happened, now abort the request
                    throw new BranchStatusException(497, "too many redirects");
                }

                headerValue = response.getFirstHeaderValue("Location");
                URI uri1 = null;
                if (headerValue != null) {
                    String newUri;
                    if (DebugFlags.verbose) {
                        logger.v(TAG, "Location :" + headerValue);
                    }
                    try {
                        //get the original URI and create a URI based on the next url
                        uri1 = new URI(task1.mUri);
                        uri1 = uri1.resolve(new URI(headerValue));
                        newUri = uri1.toString();
                    } catch (URISyntaxException ex) {
                        // the location can't be resolved, so the request fails
                        if (DebugFlags.logging) {
                            logger.log(TAG, "Couldn't resolve redirect URI " + headerValue + " for " + task1.mUri);
                        }
                        throw new BranchStatusException(498, "Couldn't resolve redirect URI");
                    }

                    mInfo.reloadCount++;
                    mInfo.uri = newUri.toString();

                    // Only 301 and 303 copy the new URI into referrer; 302 and 307 change
                    // mInfo.uri but leave referrer as it was.
                    if ((responseCode == 301) || (responseCode == 303)) {
                        // use the new URI for all future requests (should a retry/resume be necessary)
                        mInfo.referrer = mInfo.uri;
                    }
                    // abort the current request so that it is sent again to the new URI
                    throw new AbortException();
                }
            // A redirect without a Location header falls through to here and is then rejected by
            // the status check below, since a 3xx code is neither 200 nor 206.
            default:
                break;
        }

        // a resumed download expects 206 Partial Content, a fresh one 200
        if (responseCode != (mInfo.cancelled ? 206 : 200)) {
            // mInfo.cancelled marks a resume, for which buildRequestHeaders sent a Range header. A
            // 416 means that range, starting at currentBytes, did not fit the server's file, so
            // the code is kept as the status.
            if (responseCode == 416) {
                // range request failed
                throw new BranchStatusException(responseCode,
                        "Http Range request failure: totalBytes = " + mInfo.totalBytes +
                                ", bytes recvd so far: " + mInfo.currentBytes);
            }

            // start with converting the http response code into a download manager error
            // code
            int status = DownloadStatus.isStatusError(responseCode) ? responseCode : responseCode >= 300
                    && responseCode < 400 ? 493 : (mInfo.cancelled) && responseCode == 200 ?
                    489 : 494;

            // The status above is picked in this order: a code DownloadStatus treats as an error
            // is kept, any other 3xx becomes 493, and a 200 answer to a resume becomes 489 because
            // the server sent the whole file. Everything else becomes 494.
            String message = "http error " + responseCode +
                    ", mContinuingDownload: " + mInfo.cancelled;

            // Every path below throws with the same status and message; a failureCount above 3
            // only makes the method throw earlier.
            if (mInfo.failureCount > 3) {
                throw new BranchStatusException(status, message);
            }
            switch (status) {
                case 489:
                case 493:
                    throw new BranchStatusException(status, message);
                case 494:
                    break;
            }

            throw new BranchStatusException(status, message);
        }
    }

    /**
     * Maps a failed transfer to a status code from the task's state and retry count.
     */
    private static int resolveErrorStatus(DownloadTask task, DownloadRecord mInfo) {
        // Network status values are used as they stand: any value other than 1 gives 196 for 3 or
        // 4 and 195 otherwise, and mInfo is left unchanged.
        int state = task.getNetworkStatus();
        if (state != 1) {
            switch (state) {
                case 3:
                case 4:
                    return 196;
                default:
                    return 195;
            }
        }
        // With network status 1, fewer than 2 retries pauses the record and returns 491; from 2
        // retries on the result is 495 and the record is not paused.
        boolean reached = task.mNumRetries >= 2;
        if (!reached) {
            mInfo.paused = true;
            return 491;
        }
        return 495;
    }

    /**
     * Sends a GET request with the given headers; failures are thrown as BranchStatusException.
     */
    static HttpResponse executeRequest(DownloadTask task,  DownloadRecord mInfo,
                                       URL url, Map<String, String> headers) throws BranchException {
        // Sends a GET with no body and headers such as those built by buildRequestHeaders.
        try {
            return HttpClient.getInstance().request(url, headers, HttpMethod.GET, null);
        } catch (IllegalArgumentException e) {
            throw new BranchStatusException(495, "while trying to execute request: "
                    + e.toString(), e);
        } catch (IOException e) {
            // Only I/O failures depend on the task's network state and retry count through
            // resolveErrorStatus, which may also pause the record; argument errors and any other
            // exception become 495.
            int status = resolveErrorStatus(task, mInfo);
            String exMessage = "while trying to execute request: "
                    + e.toString();
            switch(status){
                case 195:
                case 196:
                    throw new BranchStatusException(status, exMessage);
                case 495:
                    throw new BranchStatusException(status, exMessage);
                default:
                    throw new BranchStatusException(status, exMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new BranchStatusException(495, "while trying to execute request: "
                    + e.toString(), e);
        }
    }

    public static void updateDownloadProgress(Request task,
                                              DownloadRecord mInfo,
                                              DownloadThread.ResponseHeaders responseHeader)
            throws BranchStatusException {
        // When the response had no Content-Length, total_bytes is set equal to current_bytes, so
        // the stored total grows with the download; 8192 bytes read store 8192 for both.
        ContentValues values = new ContentValues();
        values.put("current_bytes", mInfo.currentBytes);
        if (responseHeader.contentLength == null) {
            values.put("total_bytes", mInfo.currentBytes);
        }
        updateRequestRecord(task.mId, values);
    }

    /**
     * Returns the count from one read into data, or -1 at end of stream as InputStream defines. On
     * an I/O error it first stores the bytes read so far, so the record keeps its progress; if
     * that store fails, the 491 from updateRequestRecord is thrown instead.
     */
    public static int readResponseBytes(DownloadTask task, Request task1, DownloadRecord mInfo,
                                        byte data[], InputStream entityStream) throws BranchStatusException {
        int bytesRead;
        try {
            bytesRead = entityStream.read(data);
            return bytesRead;
        } catch (IOException ex) {
            ContentValues values = new ContentValues();
            values.put("current_bytes", mInfo.currentBytes);
            updateRequestRecord(task1.mId, values);
            // mInfo.userAgent holds the ETag from readResponseHeaders, which buildRequestHeaders
            // needs for If-Match. When part of the file is written, the request lacks mNoIntegrity
            // and there is no ETag, the error is 491 instead of the network-based status.
            final boolean cannotResume = mInfo.currentBytes > 0 && !task1.mNoIntegrity
                    && mInfo.userAgent == null;
            if (cannotResume) {
                String exMessage = "while reading response: " + ex.toString() +
                        ", can't resume interrupted download with no ETag";
                throw new BranchStatusException(491, exMessage, ex);
            } else {
                throw new BranchStatusException(resolveErrorStatus(task, mInfo), "while reading response: " +
                        ex.toString(), ex);
            }
        }
    }

    public static void readResponseHeaders(DownloadTask task, Request task1, DownloadRecord mInfo,
                                           DownloadThread.ResponseHeaders responseHeaders,
                                           HttpResponse response) throws BranchStatusException {

        // The Content-Disposition value is kept in responseHeaders.contentType and
        // Content-Location in contentDisposition; code reading these fields must follow this
        // layout, as the verbose logging below does.
        final String disposition = response.getFirstHeaderValue("Content-Disposition");
        if (disposition != null) {
            responseHeaders.contentType = disposition;
        }

        final String location = response.getFirstHeaderValue("Content-Location");
        if (location != null) {
            responseHeaders.contentDisposition = location;
        }

        // A MIME type already on the record wins over the response's Content-Type, so a later
        // request for the same record keeps the first one.
        if (mInfo.mimeType == null) {
            final String mimeType = response.getFirstHeaderValue("Content-Type");
            if (mimeType != null) {
                mInfo.mimeType = mimeType;
            }
        }

        // The ETag is stored in mInfo.userAgent, where buildRequestHeaders sends it as If-Match
        // and readResponseBytes checks it before allowing a resume.
        final String etag = response.getFirstHeaderValue("ETag");
        if (etag != null) {
            mInfo.userAgent = etag;
        }


        String transferEncoding = null;
        final String transfer = response.getFirstHeaderValue("Transfer-Encoding");
        if (transfer != null) {
            transferEncoding = transfer;
        }

        // When any Transfer-Encoding is present, Content-Length is ignored and totalBytes keeps
        // its earlier value. Otherwise the length is parsed into both the record and the task, and
        // a non-numeric value throws NumberFormatException out of this method.
        if (transferEncoding == null) {
            final String contentLength = response.getFirstHeaderValue("Content-Length");
            if (contentLength != null) {
                responseHeaders.contentLength = contentLength;
                mInfo.totalBytes = task.mTotalBytes = Long.parseLong(responseHeaders.contentLength);
            }
        } else {
            if (DebugFlags.verbose) {
                logger.v(TAG, "ignoring content-length because of xfer-encoding");
            }
        }
        if (DebugFlags.verbose) {
            logger.v(TAG, "Content-Disposition: " + responseHeaders.contentType);
            logger.v(TAG, "Content-Length: " + responseHeaders.contentLength);
            logger.v(TAG, "Content-Location: " + responseHeaders.contentDisposition);
            logger.v(TAG, "Content-Type: " + mInfo.mimeType);
            logger.v(TAG, "ETag: " + mInfo.userAgent);
            logger.v(TAG, "Transfer-Encoding: " + transferEncoding);
        }
    }

    /**
     * Copies the stored headers into a map, where a later duplicate name replaces an earlier one;
     * downloadHeaders must not be null.
     */
    static HashMap buildRequestHeaders(DownloadRecord info, List downloadHeaders) {
        HashMap userAgent = new HashMap();
        for (RequestHeader header : (List<RequestHeader>) downloadHeaders) {
            userAgent.put(header.header, header.value);
        }

        if (info.cancelled) {
            // When resuming, ask the server to send the rest only if the file
            // has not changed.
            if (info.userAgent != null) {
                userAgent.put("If-Match", info.userAgent);
            }

            // The open-ended range asks for everything from currentBytes on: 4096 bytes already
            // written gives "bytes=4096-".
            final String headerValue = "bytes=" + info.currentBytes + "-";
            userAgent.put("Range", headerValue);
            if (DebugFlags.logging) {
                logger.log(TAG, "Adding Range header: " + headerValue);
                logger.log(TAG, "  totalBytes = " + info.totalBytes);
            }
        }
        return userAgent;
    }

    /**
     * Any failure in the data controller, including a runtime exception, is rethrown as
     * BranchStatusException 491 with the original message, so callers such as
     * updateDownloadProgress and readResponseBytes see it as that status.
     */
    static void updateRequestRecord(long id, ContentValues values)
            throws BranchStatusException {
        try {
            ControllerManager.getInstance().getDownloadDataController().updateRecord(id, values);
        } catch (Exception e) {
            logger.w(TAG, e.getMessage());
            logger.w("Exception while update request in");
            throw new BranchStatusException(491, e.getMessage());
        }
    }
}
