package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class LogoutErrorHandler
        implements Callback
{
    private final BaseActivity activity;

    @Override
    public final void accept(Object paramObject)
    {
        BaseActivity localBaseActivity = this.activity;
        Throwable error = (Throwable)paramObject;
        if (localBaseActivity != null) {
            localBaseActivity.hideProgress();
        }
        LogUtil.logError(error, "Logout error");
    }

    LogoutErrorHandler(BaseActivity activity)
    {
        this.activity = activity;
    }
}
