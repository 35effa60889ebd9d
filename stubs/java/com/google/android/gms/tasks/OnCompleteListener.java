// Stand-in for Play services tasks' OnCompleteListener (play-services-tasks is served only from
// 15.0.1, which clashes with the 8.4.0 family on the class path).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
