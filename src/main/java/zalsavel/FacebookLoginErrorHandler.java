package zalsavel;

import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

public final class FacebookLoginErrorHandler implements Callback {
    private final AccountActivity activity;

    @Override
    public final void onResult(Object obj) {

        AccountActivity activity = this.activity;
        Throwable th = (Throwable) obj;

        AccountActivity.LOG.logError(th, "Could not login via Facebook");

        // A ServiceException goes to handleServiceError with this device's UUID and does not hide
        // progress here. Other errors show their message, if any, and hide progress.
        if (th instanceof ServiceException) {
            activity.handleServiceError(FileDeviceUtils.getDeviceUuid(AppContextHolder.INSTANCE.component.getContext()));
        } else {
            if (th != null) {
                Toast.makeText(activity, th.getMessage(), Toast.LENGTH_SHORT).show();
            }
            activity.hideProgress();
        }
    }

    public FacebookLoginErrorHandler(AccountActivity activity) {
        this.activity = activity;
    }
}
