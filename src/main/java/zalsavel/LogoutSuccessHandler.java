/*
 * Rx success callback for logout that hides the activity's progress when an activity was given and
 * then runs the optional onLogout callback; the emitted value is not examined.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class LogoutSuccessHandler
        implements Action1
{
    private final BaseActivity activity;
    private final Runnable onLogout;

    @Override
    public final void call(Object paramObject)
    {
        BaseActivity localBaseActivity = this.activity;
        Runnable localRunnable = this.onLogout;
        // Either field may be null; each step is skipped independently, so onLogout still runs
        // when there is no activity.
        if (localBaseActivity != null) {
            localBaseActivity.hideProgress();
        }
        if (localRunnable != null) {
            localRunnable.run();
        }
    }

    LogoutSuccessHandler(BaseActivity activity, Runnable action)
    {
        this.activity = activity;
        this.onLogout = action;
    }
}
