// Stand-in for Play services tasks' Task (play-services-tasks is served only from 15.0.1, which
// clashes with the 8.4.0 family on the class path): the result of an operation that is complete.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** Throws when the task failed, wrapping its exception. */
    public abstract TResult getResult();

    public abstract Exception getException();

    /** The listener is called on the main thread, also when the task is already complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
