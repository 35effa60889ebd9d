/*
 * Subclasses put their work in doWork. run is final, so the catch of every Throwable, Errors
 * included, can't be bypassed.
 */
package zalsavel;

/**
 * A task of the analytics core's executor. Whatever doWork throws is reported through
 * SdkErrorReporter and goes no further, so one failing task never stops the worker thread.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable t) {
            SdkErrorReporter.reportException(t);
        }
    }

    protected abstract void doWork();
}
