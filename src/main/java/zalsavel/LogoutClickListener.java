/*
 * Sign-out button handler that shows a progress indicator, starts the account repository's logout
 * and routes the outcome to LogoutSuccessHandler or LogoutErrorHandler, both of which hide the
 * progress again. The activity may be null: progress display and lifecycle binding are then
 * skipped, but logout still runs and the success callback still fires.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.Observable;

final class LogoutClickListener
        implements DialogInterface.OnClickListener
{
    private final BaseActivity activity;
    private final Runnable runnable;

    private LogoutClickListener(BaseActivity activity, Runnable runnable)
    {
        this.activity = activity;
        this.runnable = runnable;
    }

    public static LogoutClickListener create(BaseActivity activity, Runnable runnable)
    {
        return new LogoutClickListener(activity, runnable);
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        Observable<Boolean> observable;
        BaseActivity localBaseActivity = this.activity;
        Runnable localRunnable = this.runnable;
        if (localBaseActivity != null) {
            localBaseActivity.showProgress(0, R.string.sign_out, false);
        }
        // Nothing is awaited here; the outcome arrives later in the success or error handler
        // subscribed below.
        observable = RepositoryManager.getInstance().getAccountRepository().logout();
        if (localBaseActivity != null) {
            // The lifecycle transformer wraps the raw logout observable before applySchedulers is
            // applied on top of it.
            observable = (Observable) localBaseActivity.<Boolean>bindToLifecycle().call(observable);
        }
        ((Observable) SchedulerTransformers.<Boolean>applySchedulers().call(observable)).subscribe(new LogoutSuccessHandler(localBaseActivity, localRunnable), new LogoutErrorHandler(localBaseActivity));
    }
}
