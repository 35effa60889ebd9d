package zalsavel;

/**
 * A task of the analytics SDK that never lets an exception escape to the thread running it: a
 * failure of doWork is logged and reported to the SDK's error endpoint instead.
 */
public abstract class SafeRunnable implements Runnable {

    private static final String TAG = "SafeRunnable";

    protected abstract void doWork() throws Exception;

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable throwable) {
            Logger2.error(TAG, "Task failed: " + throwable);
            ErrorReporter3.reportException(throwable);
        }
    }
}
