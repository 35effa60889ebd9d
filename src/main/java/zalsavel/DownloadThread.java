package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;
import com.zalsavel.mangarock.android.lib.downloads.Request;
import com.zalsavel.mangarock.android.lib.http.HttpResponse;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import rx.observables.BlockingObservable;

/**
 * Thread which executes a {@link DownloadTask} by downloading the requests handed out by an {@link Allocator}.
 * Several threads can share one task; the shared {@link DownloadResult} keeps track of their progress, and the
 * last thread to finish updates the task and reports the crawled pages or errors.
 */
public final class DownloadThread extends Thread {

    private final DownloadTask task;
    private final NetworkCallbacks session;
    private final Context context;

    private DownloadRecord currentState;
    private Request currentRequest;
    private final StorageManager storage;
    private volatile boolean paused;

    private String logTag = "DownloadThread";
    private ILogger logger = Logger.getLogger();
    private String[] errorPageHashes;

    private Allocator queue;
    private int index;
    private DownloadResult taskState;

    /**
     * Create a thread to execute the {@link DownloadTask} accordingly.
     * @param context The Android context.
     * @param session The network callbacks.
     * @param task The related {@link DownloadTask}
     * @param storage The storage manager to check the storage availability.
     * @param queue The allocator which hands out the request indexes.
     * @param i The index of the thread, used for logging.
     * @param taskState The {@link DownloadResult} to track the completion state.
     */
    public DownloadThread(final Context context, final NetworkCallbacks session, final DownloadTask task, final StorageManager storage, final Allocator queue, final int i, final DownloadResult taskState) {
        this.context = context;
        this.session = session;
        this.task = task;
        this.storage = storage;
        this.queue = queue;
        this.index = i;
        // E.g. thread index 2 of task 15 gives "DownloadThread#2-15".
        this.logTag += "#" + index + "-" + task.mId;
        this.taskState = taskState;
    }

    @Override
    public final void run() {
        // Background priority keeps the download threads from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            PowerManager.WakeLock wakeLock = null;
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            try {
                // A partial wake lock keeps the CPU running while the screen is off; it is
                // released in the finally block.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
                wakeLock.acquire();
                DownloadEvents.onTaskStart(logTag, task);

                // Load the source's error page hashes only once
                if (errorPageHashes == null) {
                    final BlockingObservable sourceAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(task.mSourceId));
                    // Waits for the first emitted source only.
                    final String errorHashesStr = ((MangaSource) sourceAwaiter.first()).getErrorPageHashes();
                    // A null or empty hash list leaves errorPageHashes null.
                    if (!TextUtils.isEmpty(errorHashesStr)) {
                        // String.split drops trailing empty entries, so "a,b," gives two hashes.
                        errorPageHashes = errorHashesStr.split(",");
                    }
                }

                int requestNum;
                while ((requestNum = queue.claimNext()) >= 0 && !taskState.isStopping()) {

                    final Request request = task.getRequests().get(requestNum);
                    // The per-request state is created on first use and kept in the shared
                    // DownloadResult, so a later pass over the same index reuses it.
                    if (taskState.requests.get(requestNum) == null) {
                        taskState.requests.set(requestNum, new DownloadRecord(taskState.task, request));
                    }
                    currentState = taskState.requests.get(requestNum);
                    currentRequest = request;

                    // Done requests without an HTML page to crawl are skipped; a done request that
                    // still has one is processed again.
                    if (DownloadStatus.isStatusSuccess(request.mStatus)) {
                        boolean isDownloadable = (request.mHtmlFileToCrawl == null || "".equals(request.mHtmlFileToCrawl));
                        if (isDownloadable) {
                            logger.log(logTag, "Request number " + requestNum + " already done");
                            synchronized (taskState) {
                                taskState.failedCount += 1;
                                // Inside this branch the request is always done, so this adds 1.
                                taskState.completedCount += DownloadStatus.isStatusSuccess(request.mStatus) ? 1 : 0;
                            }
                            // Released here because continue skips the release at the end of the
                            // loop.
                            queue.incrementCounter();

                            // Update the completed count in the queue
                            DownloadQueue.getInstance().setCompletedCount(task.mId, taskState.completedCount);

                            continue;
                        }
                    }
                    // Status 491 stays on the state unless writeRequestBytes sets another, so a
                    // throwable escaping it is saved with 491.
                    currentState.status = 491;

                    int result;
                    try {
                        result = writeRequestBytes(request, currentState);
                    } catch (Throwable tx) {
                        // The same bookkeeping as below runs before rethrowing, so the request is
                        // saved, reported and released to the allocator even on an unexpected
                        // throwable.
                        DownloadHelper.cleanupFailedRequest(task, currentRequest, currentState);
                        saveRequestState(currentState, request);
                        finishRequest(currentState, request, taskState.completedCount);
                        taskState.recordTimes(currentState);
                        queue.incrementCounter();
                        throw tx;
                    }
                    // Only outcome 1 counts as completed; outcome 2 still goes through the saving
                    // and reporting below.
                    if (result == 1) {
                        synchronized (taskState) {
                            taskState.setCompletedCount(taskState.completedCount + 1);
                        }
                        incrementRequestSuccess();

                        // Update the completed count in the queue
                        DownloadQueue.getInstance().setCompletedCount(task.mId, taskState.completedCount);
                    }

                    DownloadHelper.cleanupFailedRequest(task, currentRequest, currentState);
                    saveRequestState(currentState, request);
                    finishRequest(currentState, request, taskState.completedCount);
                    taskState.recordTimes(currentState);
                    queue.incrementCounter();
                }

                // Every exit of this try records exactly one addError entry (180 here, the
                // exception's code otherwise) before cleanupTask compares errorCount with
                // maxRetries.
                taskState.addError(180, "Normal finish");
            } catch (SimpleDownloadException sde) {
                logger.w(logTag, "Aborting download task " + task.mId + " " + task.mChapterName + ": " + Logger.getExceptionMsg(sde));
                taskState.addError(sde.getCode(), Logger.getExceptionMsg(sde));
            } catch (Throwable tx) {
                logger.w(logTag, "Exception for request number " + (currentRequest != null ? currentRequest.mOrder : -1) + ": " + Logger.getExceptionMsg(tx), tx);
                taskState.addError(491, Logger.getExceptionMsg(tx));
            } finally {
                try {
                    cleanupTask();
                } catch (SimpleDownloadException sde) {
                    logger.w(logTag, "Failed to save download task " + task.mId + ": " + Logger.getExceptionMsg(sde));
                }
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }

            // Only one thread gets past the compareAndSet on pausedFlag, and only once cleanupTask
            // has set stoppedFlag; setting doneFlag here is what later allows the dequeue.
            if (taskState.errorCount == taskState.maxRetries && taskState.stoppedFlag.get() && taskState.pausedFlag.compareAndSet(false, true)) {
                DownloadStatus.isCompleted(taskState.resultCode);
                taskState.doneFlag.set(true);
                logger.log(logTag, "update DB done.");
            }

        } catch (Exception e) {
            logger.w(logTag, "Exception with thread#" + index);
            logger.w(logTag, e.getMessage());

        } finally {
            // Runs in the outer finally so the task is dequeued even after an exception. The
            // compareAndSet on activeFlag lets only one of the threads sharing this DownloadResult
            // call dequeueTask, and only after doneFlag was set above.
            if (taskState.errorCount == taskState.maxRetries && taskState.stoppedFlag.get() && taskState.doneFlag.get() && taskState.activeFlag.compareAndSet(false, true)) {
                dequeueTask();
            }
        }
    }

    /**
     * Final action to dequeue the task.
     * Depending on the task state, the crawled pages or the errors of the task are reported.
     */
    private void dequeueTask() {
        logger.log(logTag, "Dequeue-ing download task: " + task.mId + ", chapter " + task.mChapterName);
        // A failure while reporting is only logged, so the task is still dequeued.
        try {
            // Reports are sent only when DownloadStatus.isRecrawl accepts taskIndex; 188 reports per-page
            // results, 189 a manga error.
            if (DownloadStatus.isRecrawl(taskState.taskIndex)) {
                final BlockingObservable mangaAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(false, task.mMangaId));
                final Manga manga = (Manga) mangaAwaiter.first();
                final BlockingObservable sourceAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(task.mSourceId));
                final MangaSource mangaSource = (MangaSource) sourceAwaiter.first();
                if (taskState.taskIndex == 188) {
                    ArrayList<String> urlList = new ArrayList<>();
                    ArrayList<Integer> requestStatusList = new ArrayList<>();
                    ArrayList<String> requestErrorMsgs = new ArrayList<>();
                    JSONArray messToSend;
                    // The three lists stay parallel, one entry per request in order.
                    for (DownloadRecord t : taskState.requests) {
                        urlList.add(t.uri);
                        requestStatusList.add(t.status);
                        requestErrorMsgs.add(t.errorMessage);
                    }

                    // A result of 200 submits the URLs alone; error results and 189 send each URL
                    // with its status and error message.
                    if (taskState.resultCode == 200) {
                        // Submit the crawled page URLs
                        ReportUtils.submitCrawledPages(task.mSourceId, task.mChapterId, urlList);
                    } else if (DownloadStatus.isStatusError(taskState.resultCode) || taskState.resultCode == 189) {
                        // Report the crawled pages together with their status and error
                        messToSend = ReportUtils.buildCrawledPagesJson(urlList, requestStatusList, requestErrorMsgs);
                        ReportUtils.reportScriptError(task.mSourceId, task.mMangaId, task.mChapterId,
                                mangaSource.getSourceName(), manga.getName(), task.mChapterName,
                                messToSend, null);

                    }

                } else if (taskState.taskIndex == 189 && DownloadStatus.isStatusError(taskState.resultCode)) {
                    ReportUtils.reportMangaError(task.mSourceId, task.mMangaId, task.mChapterId,
                            mangaSource.getSourceName(), manga.getName(), task.mChapterName);
                }
            }

        } catch (Exception e) {
            logger.w(Logger.getExceptionMsg(e));
        }

        // Remove the task from the queue
        try {
            // Own try so a failed dequeue still lets the service be asked to update.
            DownloadQueue.getInstance().dequeue(task.mMangaId, task.mChapterId, task.mId, taskState.resultCode, taskState.message);
        } catch (Exception e) {
            logger.w(e.getMessage());
            logger.w("Exception when dequeue-ing the task#" + task.mId + ", chapter " + task.mChapterName);
        }

        // Ask the background service to update its tasks
        final Intent queueIntent = new Intent(context, BackgroundService.class);
        queueIntent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_UPDATE_TASKS");
        App.getInstance().component.getContext().startService(queueIntent);
    }

    /**
     * Save a request state to database
     * @param state The request state.
     * @param request The request to update.
     */
    private static void saveRequestState(final DownloadRecord state, final Request request) throws BranchStatusException {
        final ContentValues values = new ContentValues();
        values.put("status", state.status);
        values.put("errorMsg", state.errorMessage);
        values.put("retry_after", state.retryCount);
        // numfailed is reset to 0 unless state.paused is set; a paused request that already
        // received data stores 1, otherwise the stored count goes up by one, e.g. mNumFailed 2
        // becomes 3.
        if (!state.paused) {
            values.put("numfailed", 0);
        } else if (state.complete) {
            values.put("numfailed", 1);
        } else {
            values.put("numfailed", request.mNumFailed + 1);
        }
        values.put("current_bytes", state.currentBytes);
        values.put("total_bytes", state.totalBytes);
        DownloadHelper.updateRequestRecord(request.mId, values);
    }

    /**
     * Copies the final state into the request and notifies whether the request can still be retried.
     */
    private void finishRequest(final DownloadRecord state, final Request request, final int completedCount) {
        request.mStatus = state.status;
        request.mErrMsg = state.errorMessage;
        request.mRetryAfter = state.retryCount;
        request.mCurrentBytes = state.currentBytes;
        request.mTotalBytes = state.totalBytes;
        // A done request never retries. Otherwise a retriable status always can, and any other
        // status can until both mNumRetries and mNumReloads reach 2; e.g. retries 2 and reloads 1
        // still allow a retry.
        final boolean canRetry = !DownloadStatus.isStatusSuccess(request.mStatus) && (DownloadStatus.isNetworkError(request.mStatus) || !((task.mNumRetries >= 2) && task.mNumReloads >= 2));
        DownloadReceiver.notifyRequestCompleted(context, task.mMangaId, task.mId, request.mId, request.mUri, request.mStatus, completedCount, canRetry);
        DownloadEvents.onRequestFinished(logTag, task.mId, request, canRetry);
        logger.log(logTag, completedCount + " requests completed");
    }

    /**
     * Crawl the HTML page of the request for the image URL.
     * @param request Current {@link Request} for downloading.
     * @return URL for downloading the image.
     * @throws StatusException
     */
    private String crawlRequestUrl(final Request request) throws BranchStatusException {
        try {
            final List<String> uris = ChapterImageCrawler.forManga(task.mSourceId).crawlImagesOrSingle(task.mChapterId, request.mHtmlFileToCrawl);
            // Only the first crawled URL is used; an empty list makes get(0) throw inside the try,
            // which ends as status 480.
            logger.i(logTag, "Request " + request.mOrder + " crawled URL: " + uris.get(0));
            return uris.get(0);
        } catch (Exception ce) {
            // Checked before wrapping, so a paused or stopped task throws 195 or 196 instead of
            // the crawl error 480.
            checkControl();
            throw new BranchStatusException(480, Logger.getExceptionMsg(ce));
        }
    }

    /**
     * Download the image of a request, crawling its URL first if needed.
     * @param request Current request.
     * @param state The state of the request.
     * @return 1 if the image was downloaded and is valid, 2 if the request failed.
     */
    private int writeRequestBytes(final Request request, final DownloadRecord state) throws Throwable {
        // 0: try again, 1: success, 2: failed
        int outcome = 0;
        request.mStatus = 192;
        // Outcome 0 loops again. An AbortException leaves it at 0, so the request is retried at
        // once, while a StatusException or a failed image check ends the loop with 2.
        while (outcome == 0) {
            DownloadEvents.onRequestStart(logTag, task, currentRequest);
            try {
                boolean isDownloadable = (request.mHtmlFileToCrawl == null || "".equals(request.mHtmlFileToCrawl));
                if (!isDownloadable) {
                    final String crawledURL = crawlRequestUrl(request);
                    String orgUrl = request.mUri;
                    // Clearing mHtmlFileToCrawl and the html_url column means a retry in this
                    // loop, or a later run, goes straight to the download instead of crawling
                    // again.
                    request.mHtmlFileToCrawl = null;
                    final ContentValues values = new ContentValues();
                    values.putNull("html_url");

                    // Only a crawled URL that differs, ignoring case, from the stored one resets
                    // the progress: status 190, 0 bytes of an unknown total (-1), no failures and
                    // a file name hint built from mOrder.
                    if (orgUrl == null || "".equals(orgUrl) || (!orgUrl.equalsIgnoreCase(crawledURL))) {
                        if (request.mUri == null || !request.mUri.equalsIgnoreCase(crawledURL)) {
                            request.mUri = crawledURL;
                            request.mStatus = 190;
                            request.mCurrentBytes = 0;
                            request.mTotalBytes = -1;
                            request.mNumFailed = 0;
                            request.mFileNameHint = DownloadHelper.formatIndexSuffix(request.mOrder);
                        }
                        values.put("uri", request.mUri);
                        values.put("status", request.mStatus);
                        values.put("numfailed", request.mNumFailed);
                        values.put("current_bytes", request.mCurrentBytes);
                        values.put("total_bytes", request.mTotalBytes);
                        DownloadReceiver.notifyRequestModified(context, task.mId, request.mId, orgUrl, crawledURL);
                    }
                    DownloadHelper.updateRequestRecord(request.mId, values);
                    // Must run before state.uri is read below, so the state reflects the crawled
                    // URL.
                    currentState.updateFrom(request);
                }

                final URL url = new URL(state.uri);
                final ResponseHeaders parsedHeaders = new ResponseHeaders();
                prepareDestination(state, parsedHeaders);
                final HashMap<String, String> headerMap = DownloadHelper.buildRequestHeaders(state, task.getRequestHeaders());

                byte[] data = new byte[1024 * 4];

                // After a reset currentBytes is 0 and totalBytes -1, so the network is skipped
                // only when an earlier run had fetched every byte; the file is still validated
                // below.
                if (state.currentBytes == state.totalBytes) {
                    logger.log(logTag, "Skipping initiating request for download " + currentRequest.mOrder + "; already completed");
                } else {
                    checkControl();
                    HttpResponse response = DownloadHelper.executeRequest(task, state, url, headerMap);
                    DownloadHelper.handleResponseCode(task, currentRequest, state, response);
                    logger.v(logTag, "received response for request " + currentRequest.mUri);
                    openDestination(state, parsedHeaders, response);
                    readStream(state, parsedHeaders, data, response.getResponseStream());
                }

                boolean isValidURL = DownloadHelper.validateDownloadedImage(state.fileName, errorPageHashes);
                if (isValidURL) {
                    outcome = 1;
                    continue;
                }

                outcome = 2;
                logger.w(logTag, "Failed to decode image Url = " + state.uri);
                // 666 marks a file that downloaded but failed the check against the error page
                // hashes.
                state.status = 666;
                state.errorMessage = "Failed to decode image";
                DownloadHelper.checkDownloadStatus(state);
            } catch (AbortException ae) {
                logger.log(logTag, "Request " + request.mOrder + " needs to be retried immediately");
            } catch (BranchStatusException se) {
                outcome = 2;
                int statusCode = se.statusCode;
                String message = se.getMessage();
                state.status = statusCode;
                state.errorMessage = message;
                logger.w(logTag, "Aborting request " + request.mOrder + ": " + state.errorMessage);
                DownloadHelper.checkDownloadStatus(state);
            }
        }
        // The temp file is renamed only on success; status 200 is set after the rename.
        if (outcome == 1) {
            if (state.fileName != null) {
                DownloadHelper.syncFileAndRename(state);
            }
            state.status = 200;
        }
        return outcome;
    }

    /**
     * Increments the number of successful requests of the task and stores it.
     * @throws Exception If the task cannot be updated.
     */
    private void incrementRequestSuccess() throws Exception {
        // Locked on the shared task so threads of the same task do not lose increments and each
        // stored value matches the count it was written with.
        synchronized (task) {
            task.mNumRequestSuccess++;

            final ContentValues values = new ContentValues();
            values.put("num_requests_success", task.mNumRequestSuccess);
            ControllerManager.getInstance().getDownloadDataController().updateTasks(values, task.mId);
        }
    }

    /**
     * Finishes the task once, when the task state allows it, and sets the stopped flag for the other threads.
     * @throws SimpleDownloadException
     */
    private void cleanupTask() throws SimpleDownloadException {
        // The compareAndSet on cancelFlag makes the result computation and the task save happen
        // once per DownloadResult, however many threads reach this point.
        if (taskState.errorCount == taskState.maxRetries && taskState.cancelFlag.compareAndSet(false, true)) {
            taskState.computeResult();
            logger.i(logTag, "Cleaning-up task " + task.mId);
            cleanupOnError(taskState);
            try {
                saveFileInfo(taskState.resultCode, taskState.finished, task.mRetryAfter, taskState.message, taskState.state);
            } finally {
                // Set last, so the checks in run see stoppedFlag only after the task save was attempted.
                taskState.stoppedFlag.set(true);
            }
        }
    }

    /**
     * Throws a {@link StatusException} if the task is not in the running state.
     * @throws StatusException
     */
    private void checkControl() throws BranchStatusException {
        // Cleared on each check; readStream calls checkControl again only while paused is set.
        paused = false;
        int control = task.getNetworkStatus();
        // Any control value other than 1 throws; 3 and 4 give status 196, all others 195.
        if (control != 1) {
            int status = 195;
            if ((control == 3)) {
                status = 196;
                task.logger.w("DownloadTask", "Paused due to size limit!!!!!!!!!!!!!!!!!!!");
            } else if ((control == 4)) {
                status = 196;
                task.logger.w("DownloadTask", "Paused due to size limit!!!!!!!!!!!!!!!!!!!");
            }
            throw new BranchStatusException(status, DownloadTask.getControlMessage(control));
        }
    }

    /**
     * Read the response stream into the destination file.
     * The free space is checked every time enough bytes have been written.
     * @param state Current {@link T}.
     * @param parsedHeaders Parsed headers of the response.
     * @param data Buffer for reading.
     * @param stream InputStream of the response.
     * @throws AbortException
     * @throws ErrorCodeException
     */
    private void readStream(final DownloadRecord state, final ResponseHeaders parsedHeaders, byte[] data, final InputStream stream) throws AbortException, ErrorCodeException {
        int total = 0;
        while ((total = DownloadHelper.readResponseBytes(task, currentRequest, state, data, stream)) != -1) {
            // Set once any chunk arrives; saveRequestState then stores 1 for a paused request with
            // data instead of adding to mNumFailed.
            state.complete = true;

            try {
                // Opened in append mode because the stream is closed after every chunk when
                // mDestination is 0, so each reopen continues the file instead of truncating it.
                if (state.outputStream == null) {
                    state.outputStream = new FileOutputStream(state.fileName, true);
                }
                // Free space is checked only once addPending reports at least 1048576 bytes (1
                // MiB), e.g. after 256 full reads of 4096 bytes, not on every write.
                if (storage.addPending(total) >= 1048576) {
                    storage.verifySpace(task.mDestination, task.mDirName, total);
                }
                state.outputStream.write(data, 0, total);
            } catch (IOException ie) {
                // Whether or not the space check throws an ApiException, the caller gets status
                // 492 with the write error's message.
                if (state.outputStream != null) {
                    try {
                        storage.verifySpace(task.mDestination, task.mDirName, total);
                    } catch (ApiException e) {
                        throw new BranchStatusException(492, ie.getMessage());
                    }
                }
                ie.printStackTrace();
                throw new BranchStatusException(492, ie.getMessage());
            } finally {
                // close the output stream if necessary
                if (task.mDestination == 0) {
                    DownloadHelper.closeOutputStream(state);
                }
            }
            // Counted only after the chunk was written, so currentBytes never includes bytes that
            // failed to reach the file.
            state.currentBytes += total;
            if (DebugFlags.verbose) {
                logger.v(logTag, "downloaded " + state.currentBytes + " for " + currentRequest.mUri);
            }
            if (taskState.isStopping()) {
                state.status = 193;
                final int stopState = taskState.getState();
                // Maps the stop state to a status: 2 to 490, 1 to 193, 3 to 190, anything else to
                // 0.
                throw new SimpleDownloadException(stopState == 2 ? 490 : stopState == 1 ? 193 : stopState == 3 ? 190 : 0, "download paused or canceled");
            }
            if (paused) {
                checkControl();
            }
        }
        DownloadHelper.updateDownloadProgress(currentRequest, state, parsedHeaders);
    }

    /**
     * Reads the response headers and opens the destination file.
     * @param state The request state.
     * @param headers Content header for reading information.
     * @throws StatusException
     * @throws SimpleDownloadException
     */
    private void openDestination(final DownloadRecord state, final ResponseHeaders headers, HttpResponse response) throws BranchStatusException, SimpleDownloadException {
        // A cancelled state opens no file.
        if (state.cancelled) {
            return;
        }
        DownloadHelper.readResponseHeaders(task, currentRequest, state, headers, response);

        try {
            // Without a Content-Length header the size passed is 0; a non-numeric header makes
            // Long.parseLong throw NumberFormatException, which is not caught here.
            state.filePath = DownloadHelper.buildFilePathForContext(context, currentRequest.mUri, currentRequest.mFileNameHint, state.mimeType, task.mDirName, headers.contentLength != null ? Long.parseLong(headers.contentLength) : 0, true);
            // Data goes to a ".temp" file; syncFileAndRename handles it only after the image
            // passed validation.
            state.fileName = state.filePath + ".temp";
        } catch (ErrorCodeException ece) {
            throw new SimpleDownloadException(ece.getCode(), ece.getMessage());
        }
        try {
            // Opened without append, so earlier content of the temp file is discarded.
            state.outputStream = new FileOutputStream(state.fileName);
        } catch (FileNotFoundException e) {
            throw new BranchStatusException(492, "while opening destination file: " + e.toString(), e);
        }
        logger.v(logTag, "writing " + currentRequest.mUri + " to " + state.fileName);
        // Stored before checkControl so the file name is recorded even if the task is paused right
        // after.
        saveFileInfo(state);
        checkControl();
    }

    /**
     * Save information about a file which is downloading.
     * @param state The current request state.
     * @throws StatusException
     */
    private void saveFileInfo(final DownloadRecord state) throws BranchStatusException {
        final ContentValues values = new ContentValues();
        values.put("file_name", state.fileName);
        // Left out when null so the update does not write null into those columns.
        if (state.userAgent != null) {
            values.put("etag", state.userAgent);
        }
        if (state.mimeType != null) {
            values.put("mimetype", state.mimeType);
        }
        values.put("total_bytes", currentRequest.mTotalBytes);
        DownloadHelper.updateRequestRecord(currentRequest.mId, values);
    }

    /**
     * Deletes a file left by an earlier run, or else builds the destination file name.
     * @param state The request state.
     * @param headerMap Parsed headers of the response.
     * @throws StatusException
     */
    private void prepareDestination(final DownloadRecord state, final ResponseHeaders headerMap) throws BranchStatusException {
        // A temp file from an earlier run is deleted and its name cleared; if the file no longer
        // exists the old name is kept.
        if (!TextUtils.isEmpty(state.fileName)) {
            if (DebugFlags.DEBUG_RESUME) {
                logger.log(logTag, "have run thread before for request: " + currentRequest.mId + ", and state.mFilename: " + state.fileName);
            }
            final File fileNameFile = new File(state.fileName);
            if (fileNameFile.exists()) {
                fileNameFile.delete();
                state.fileName = null;
            }
        } else {
            try {
                // Built with the last argument false, unlike openDestination, which passes true
                // once the response headers are read.
                state.filePath = DownloadHelper.buildFilePathForContext(context, currentRequest.mUri, currentRequest.mFileNameHint, state.mimeType, task.mDirName, headerMap.contentLength != null ? Long.parseLong(headerMap.contentLength) : 0, false);
                state.fileName = state.filePath + ".temp";
            } catch (ErrorCodeException e) {
                // the file name is built again when the response arrives
            }
        }

        // close the output stream if the destination is the cache partition
        if (state.outputStream != null) {
            if (task.mDestination == 0) {
                DownloadHelper.closeOutputStream(state);
            }
        }
    }

    /**
     * Delete the downloaded files of the task if it ended with an error.
     * @param result The {@link DownloadResult}.
     */
    private void cleanupOnError(final DownloadResult result) {
        // Files are deleted only when the result is an error and the task is finished.
        if (task.mDirName != null && DownloadStatus.isStatusError(result.resultCode) && result.finished) {
            logger.log(logTag, "Cleanup due to download error: " + task.mDirName);
            FileDeviceUtils.deleteFile(task.mDirName);
        }
    }

    /**
     * Store the final state of the task.
     * @param mStatus The status of the task
     * @param countRetry Whether to count this run as a retry.
     * @param retryAfter How long the task wants to wait before retrying.
     * @param mErrorMsg Error message in case the download fails
     * @param mControl The control state of the task.
     */
    private void saveFileInfo(final int mStatus, final boolean countRetry, final int retryAfter, final String mErrorMsg, final int mControl) throws SimpleDownloadException {
        task.mStatus = mStatus;
        task.mRetryAfter = retryAfter;
        task.mErrorMsg = mErrorMsg;
        task.mControl = mControl;

        // countRetry decides whether this run counts against mNumRetries, which finishRequest
        // compares with 2.
        if (countRetry) {
            task.mNumRetries++;
        }
        // A canceled task is only flagged as deleted before the save.
        if (taskState.isCanceled()) {
            logger.log(logTag, "Mark task as deleted (in DB only)");
            task.mDeleted = true;
        }
        saveTask();
        if (DownloadStatus.isCompleted(mStatus)) {
            task.onFinished();
        }
        DownloadEvents.onTaskFinished(logTag, task, mStatus, mErrorMsg);
    }

    private void saveTask() throws SimpleDownloadException {
        try {
            ControllerManager.getInstance().getDownloadDataController().updateTask(task);
        } catch (Exception e) {
            logger.w(logTag, e.getMessage());
            logger.w("Exception while notify DB, updating Task to DB");
            // Any save failure is rethrown as status 491.
            throw new SimpleDownloadException(491, e.getMessage());
        }
    }

    /**
     * Wrapper class for the interesting fields of a HTTP Response.
     */
    public static final class ResponseHeaders {
        /**
         * Header values are kept as raw strings; contentLength is parsed where it is used.
         */
        public String contentDisposition;
        public String contentLength;
        public String contentType;
    }
}
