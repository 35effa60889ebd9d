/*
 * Owns one PausableExecutor: a single-thread pool with an unbounded first-in-first-out queue, run
 * by a daemon worker. Before each task the worker takes pauseLock and waits on unpaused while
 * paused is true. Pausing therefore holds back the next task without dropping or reordering the
 * queued ones.
 */
package zalsavel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the analytics core's executor: one worker thread that runs the queued tasks in order.
 */
public final class ExecutorHolder {

    public final PausableExecutor executor = new PausableExecutor();

    /**
     * A single-thread executor that can be paused. While paused is true, the worker waits on
     * unpaused before it starts the next task; whoever clears paused (under pauseLock) signals
     * unpaused. Tasks queued meanwhile keep their order.
     */
    public static final class PausableExecutor extends ThreadPoolExecutor {
        public final ReentrantLock pauseLock = new ReentrantLock();
        public final Condition unpaused = pauseLock.newCondition();
        public boolean paused;

        PausableExecutor() {
            // Core and maximum size are both 1 and the queue is unbounded, so tasks never run side
            // by side and are never refused for lack of room.
            super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "ElbeLorCore");
                    // A daemon worker does not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }

        @Override
        protected final void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            pauseLock.lock();
            try {
                // This is a loop rather than a single wait, so a spurious wakeup, or a signal
                // after paused was set again, goes back to waiting.
                while (paused) {
                    unpaused.await();
                }
            } catch (InterruptedException e) {
                // The worker's interrupt flag is set again and the task then runs.
                t.interrupt();
            } finally {
                pauseLock.unlock();
            }
        }
    }
}
