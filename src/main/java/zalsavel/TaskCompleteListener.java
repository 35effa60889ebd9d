/*
 * Bridges a Play services Task completion to AccountRepositoryImpl.onFirebaseSignInComplete. It
 * passes along the rx Subscriber given to of() and the finished task.
 */
package zalsavel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import rx.Subscriber;

public final class TaskCompleteListener implements OnCompleteListener {

    private final Subscriber callback;

    private TaskCompleteListener(Subscriber callback) {
        this.callback = callback;
    }

    public static TaskCompleteListener of(Subscriber subscriber) {
        return new TaskCompleteListener(subscriber);
    }

    @Override
    public void onComplete(Task task) {
        // The task is forwarded whether it succeeded or failed, so the handler decides which
        // signal the subscriber gets.
        AccountRepositoryImpl.onFirebaseSignInComplete(callback, task);
    }

}
