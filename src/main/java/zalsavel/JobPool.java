/*
 * Runs Jobs on a fixed pool of four low-priority threads. submit wraps each job in a Task, which
 * is at once the JobContext the job polls for cancellation, the ApiResponse the callback reads and
 * the Runnable the executor runs. Cancelling only sets a flag, so a running job stops only if it
 * checks isCancelled.
 */
package zalsavel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The viewer's background work: each page hands out Jobs (decode a bitmap, build a region decoder,
 * take a screenshot) that run with a JobContext; a finished job is reported to a ResultCallback as
 * an ApiResponse. submit() runs a job on the pool's background threads.
 */
public final class JobPool {
    private static final int THREAD_COUNT = 4;

    /**
     * Jobs beyond four wait in the executor's queue; threads are named viewer-job-1, viewer-job-2
     * and so on, and run at minimum priority so other threads are scheduled first.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "viewer-job-" + count.incrementAndGet());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    });

    public interface Job<T> {
        T call(JobContext jobContext);
    }

    public interface JobContext {
        /**
         * Whether the job's result is no longer wanted. Long jobs check it and stop early.
         */
        boolean isCancelled();
    }

    public interface ApiResponse<T> {
        boolean isCancelled();

        /**
         * The job's result: null until the job is done, and when it is cancelled or failed.
         */
        T get();
    }

    /**
     * One submitted job: its context while it runs and its response once it is done.
     */
    public static final class Task<T> implements JobContext, ApiResponse<T>, Runnable {
        private final Job<T> job;
        private final ResultCallback<T> callback;
        /**
         * These fields are volatile because they are written on a pool thread and read on other
         * threads.
         */
        private volatile boolean cancelled;
        private volatile boolean done;
        private volatile T result;

        Task(Job<T> job, ResultCallback<T> callback) {
            this.job = job;
            this.callback = callback;
        }

        @Override
        public void run() {
            T value = null;
            // A job cancelled before it starts is never called, but its callback still runs with a
            // null result.
            if (!cancelled) {
                try {
                    value = job.call(this);
                } catch (RuntimeException e) {
                    // A job that throws a RuntimeException yields null, and the task still
                    // finishes and calls back.
                    value = null;
                }
            }
            // Cancellation is checked again after the job returns, so a cancel during the call
            // also discards the value.
            result = cancelled ? null : value;
            // done is set before the callback runs, so isDone and get already hold inside
            // onResult.
            done = true;
            if (callback != null) {
                callback.onResult(this);
            }
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        public boolean isDone() {
            return done;
        }

        @Override
        public T get() {
            return result;
        }
    }

    /**
     * Runs the job on a background thread. The callback, if any, is called on that thread when
     * the job is done, also when it was cancelled.
     */
    public <T> Task<T> submit(Job<T> job, ResultCallback<T> callback) {
        Task<T> task = new Task<>(job, callback);
        executor.execute(task);
        return task;
    }
}
