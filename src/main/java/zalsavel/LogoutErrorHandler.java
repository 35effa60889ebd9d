/*
 * Rx error callback for logout that hides the activity's progress indicator when an activity was
 * given and logs the Throwable with a fixed message in every case.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class LogoutErrorHandler
        implements Action1
{
    private final BaseActivity activity;

    @Override
    public final void call(Object paramObject)
    {
        BaseActivity localBaseActivity = this.activity;
        Throwable error = (Throwable)paramObject;
        // A null activity is allowed because LogoutClickListener may be created without a
        // BaseActivity.
        if (localBaseActivity != null) {
            localBaseActivity.hideProgress();
        }
        LogUtils.error(error, "Logout error");
    }

    LogoutErrorHandler(BaseActivity activity)
    {
        this.activity = activity;
    }
}
