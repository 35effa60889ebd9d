/*
 * One callback that receives the Throwable which ended the task.
 */
package zalsavel;

/**
 * A caller of a SafeAsyncTask that wants to be told when the task failed.
 */
public interface TaskErrorListener {
    void onTaskError(Throwable e);
}
