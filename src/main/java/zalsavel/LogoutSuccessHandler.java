package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class LogoutSuccessHandler
        implements Callback
{
    private final BaseActivity activity;
    private final Runnable onLogout;

    @Override
    public final void accept(Object paramObject)
    {
        BaseActivity localBaseActivity = this.activity;
        Runnable localRunnable = this.onLogout;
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
