/*
 * Classifies the integer statuses of tasks and requests, by range or by exact value, using static
 * predicates only. The range checks build on one another: isCompleted is the union of the success
 * and error ranges, isStatusActive is its complement, and isValid is the complement of the error
 * range alone. So every 1xx or 2xx status is valid, and only 4xx or 5xx is not.
 */
package zalsavel;

/**
 * Meaning of the status codes stored in the DownloadTask and Request tables. The codes follow the
 * platform download manager: 1 = queued but not prepared (no page list yet), 1xx = pending or
 * running (188/189 = page list to be reloaded, 190 pending, 192 running, 193 paused, 194 waiting to
 * retry, 195 waiting for network, 196 queued for wifi, 198 no space, 199 no storage), 2xx = done
 * (201 = done with a few failed pages), 4xx/5xx = failed (490 canceled, 491 unknown, 492 file
 * error, 493 unhandled redirect, 495 failed after retries).
 */
public final class DownloadStatus {

    private DownloadStatus() {
    }

    /**
     * 2xx: the download or request succeeded.
     */
    public static boolean isStatusSuccess(int status) {
        // For example, 201 is true and 300 is false.
        return status >= 200 && status < 300;
    }

    /**
     * 4xx and 5xx: the download or request failed for good. HTTP error codes are taken over as
     * they are, so this also tells whether a response code is an error.
     */
    public static boolean isStatusError(int status) {
        // Both 490 and 503 are true; 600 is false.
        return status >= 400 && status < 600;
    }

    /**
     * Succeeded or failed: nothing more will happen unless the task is restarted.
     */
    public static boolean isCompleted(int status) {
        // 1 and 192 are both false.
        return isStatusSuccess(status) || isStatusError(status);
    }

    /**
     * Not completed yet: queued, pending, running, paused or waiting.
     */
    public static boolean isStatusActive(int status) {
        // This includes 1, and codes outside every listed range, such as 0 or 600, also count as
        // active.
        return !isCompleted(status);
    }

    /**
     * 1xx: the task has its page list and directory and is pending, running or waiting.
     */
    public static boolean isInProgress(int status) {
        // Status 1 lies outside this range, so a queued task with no page list is not in progress.
        return status >= 100 && status < 200;
    }

    /**
     * A task that did not fail can still be used; a failed one is replaced by a new task.
     */
    public static boolean isValid(int status) {
        return !isStatusError(status);
    }

    /**
     * Pause and resume apply to tasks that are neither removed (control 2) nor deleted.
     */
    public static boolean isControllable(int control, boolean deleted) {
        // Any control value other than 2 counts as controllable, provided the task is not deleted.
        return control != 2 && !deleted;
    }

    /**
     * 195 (waiting for network) and 196 (queued for wifi): the failure comes from the connection,
     * so the task waits for it instead of counting a retry.
     */
    public static boolean isNetworkError(int status) {
        return status == 195 || status == 196;
    }

    /**
     * 198 (not enough space), 199 (storage not mounted) and 492 (file error): the file could not be
     * written.
     */
    public static boolean isFileErrorStatus(int status) {
        return status == 198 || status == 199 || status == 492;
    }

    /**
     * 188: the page list has to be crawled again and each page's result reported.
     */
    public static boolean isRecrawl(int status) {
        // Only 188 counts here; startTask treats 188 and 189 alike when it sends a reload notice.
        return status == 188;
    }
}
