/*
 * Gathers the outcome of one download task and turns it into a result code, a message, a finished
 * flag and a retry delay. Callers move the state through setState, record completed counts and
 * errors, and then call computeResult. A stop state takes precedence. Otherwise full completion
 * succeeds, and failures choose between retry, partial success, reload and final failure.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadResult {
    /**
     * Guards state and running; setCompletedCount, addError and recordTimes lock the instance
     * instead.
     */
    public final Object lock;
    public boolean finished;
    /**
     * 0 at start; 1, 2 and 3 count as stopping and 2 as canceled, mapped by computeResult to 193,
     * 490 and 190.
     */
    public int state;
    public boolean priorityFlag;
    public String message;
    public int resultCode;
    public int retryDelay;
    public int completedCount;
    public int failedCount;
    public int taskIndex;
    public long taskId;
    public long earliestStart;
    public long latestEnd;
    public List<DownloadRecord> requests;
    public AtomicBoolean cancelFlag;
    public AtomicBoolean pausedFlag;
    public AtomicBoolean stoppedFlag;
    public AtomicBoolean doneFlag;
    public AtomicBoolean activeFlag;
    DownloadTask task;
    int errorCount;
    int maxRetries;
    private List<ErrorEntry> errors;
    private int requestCount;
    /**
     * Cleared by the first isStopping call that sees a stop state; from then on setState accepts
     * only 2.
     */
    private AtomicBoolean running;

    public DownloadResult(DownloadTask aTask, int index, int aMaxRetries) {
        this.finished = false;
        this.state = 0;
        this.retryDelay = 0;
        this.priorityFlag = false;
        this.completedCount = 0;
        this.failedCount = 0;
        this.earliestStart = Long.MAX_VALUE;
        this.latestEnd = 0;
        this.taskIndex = index;
        this.taskId = aTask.mId;
        this.finished = false;
        this.resultCode = 491;
        this.requestCount = aTask.getRequests().size();
        this.task = aTask;
        this.errorCount = 0;
        this.maxRetries = aMaxRetries;
        this.cancelFlag = new AtomicBoolean(false);
        this.pausedFlag = new AtomicBoolean(false);
        this.stoppedFlag = new AtomicBoolean(false);
        this.doneFlag = new AtomicBoolean(false);
        this.activeFlag = new AtomicBoolean(false);
        this.lock = new Object();
        this.running = new AtomicBoolean(true);
        // Filled with nulls so the list has one slot per request and can be written by index.
        this.requests = new ArrayList<>(this.requestCount);
        for (int i = 0; i < this.requestCount; i++) {
            this.requests.add(null);
        }
        this.errors = new ArrayList<>();
    }

    public final boolean isStopping() {
        boolean shouldStop = false;
        synchronized (this.lock) {
            if (this.state == 2 || this.state == 1 || this.state == 3) {
                shouldStop = true;
            }
            if (shouldStop) {
                this.running.set(false);
            }
        }
        return shouldStop;
    }

    public final boolean isCanceled() {
        boolean canceled;
        synchronized (this.lock) {
            canceled = this.state == 2;
        }
        return canceled;
    }

    public final void setState(int aState) {
        synchronized (this.lock) {
            // Cancel always wins, and once state is 2 no other value replaces it.
            if (aState == 2) {
                this.state = aState;
            } else if (this.state == 2 || !this.running.get()) {
            } else {
                this.state = aState;
            }
        }
    }

    public final int getState() {
        int i;
        synchronized (this.lock) {
            i = this.state;
        }
        return i;
    }

    public final synchronized void setCompletedCount(int count) {
        this.completedCount = count;
    }

    public final void computeResult() {
        boolean hasNetworkError = false;
        if (isStopping()) {
            this.finished = false;
            int state = getState();
            if (state == 2) {
                this.resultCode = 490;
            } else if (state == 1) {
                this.resultCode = 193;
            } else if (state == 3) {
                this.resultCode = 190;
            } else {
                this.resultCode = 0;
            }
            this.message = "Canceled or paused";
        } else if (this.completedCount == this.requestCount && this.requestCount > 0) {
            this.resultCode = 200;
            this.message = "Success!!!";
        } else {
            this.finished = true;
            int code = 0;
            for (ErrorEntry error : this.errors) {
                boolean isNetworkError = DownloadStatus.isNetworkError(error.code);
                hasNetworkError |= isNetworkError;
                // Keeps the code of the last network error in the list; other errors leave it
                // unchanged.
                code = isNetworkError ? error.code : code;
            }
            // Fewer than two prior retries with at least one request gives 194, unless a network
            // error supplies its own code.
            boolean shouldRetry = this.task.mNumRetries < 2 && this.requestCount > 0;
            if (shouldRetry || hasNetworkError) {
                this.resultCode = hasNetworkError ? code : 194;
                message = hasNetworkError ? "Waiting to retry due to network errors" : "Waiting to retry due to some request failures";
            } else if (this.requestCount > 0 && (float) this.completedCount / this.requestCount >= 0.9f) {
                this.resultCode = 201;
                message = "The download has completed with some failed requests but still considered successful";
            } else if (this.task.mNumReloads < 2) {
                // 188 before any reload, 189 after one; after two reloads the result is 491.
                this.resultCode = this.task.mNumReloads == 0 ? 188 : 189;
                message = "Need to reload URLs and restart download immediately";
            } else {
                this.resultCode = 491;
                message = "Failed after reload";
            }
        }
        // A network error forces finished to false in every branch.
        this.finished = this.finished & (hasNetworkError ? false : true);
        // High-priority tasks and network errors get no retry delay
        if (this.task.mPriority > 1) {
            this.retryDelay = 0;
            return;
        }
        if (DownloadStatus.isNetworkError(this.resultCode)) {
            this.retryDelay = 0;
            return;
        }
        // Every other case, success included, gets a delay of 10000.
        this.retryDelay = 10000;
    }

    final synchronized void addError(int code, String msg) {
        this.errors.add(new ErrorEntry(code, msg));
        this.errorCount++;
    }

    public final synchronized void recordTimes(DownloadRecord rec) {
        // earliestStart begins at Long.MAX_VALUE, so the first positive retryCount replaces it;
        // zero never lowers it.
        if (this.earliestStart > rec.retryCount && rec.retryCount > 0) {
            this.earliestStart = rec.retryCount;
        }
        if (this.latestEnd < rec.retryCount) {
            this.latestEnd = rec.retryCount;
        }
    }

    public final class ErrorEntry {
        String message;
        int code;

        ErrorEntry(int code, String msg) {
            this.code = code;
            this.message = msg;
        }
    }
}
