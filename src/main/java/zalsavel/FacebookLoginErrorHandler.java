/*
 * Rx error callback for Facebook login that always logs the error first. A ServiceException goes
 * to handleServiceError with this device's UUID. Any other error is toasted when it is non-null,
 * and then progress is hidden.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import rx.functions.Action1;

public final class FacebookLoginErrorHandler implements Action1 {
    private final AccountActivity activity;

    @Override
    public final void call(Object obj) {

        AccountActivity activity = this.activity;
        Throwable th = (Throwable) obj;

        AccountActivity.logger.error(th, "Could not login via Facebook");

        // The ServiceException branch does not call hideProgress itself.
        if (th instanceof ServiceException) {
            activity.handleServiceError(FileDeviceUtils.getDeviceUuid(App.getInstance().component.getContext()));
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
