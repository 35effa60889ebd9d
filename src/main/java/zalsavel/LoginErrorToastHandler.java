/*
 * Rx error action for email login that logs the throwable, hides progress and shows the error's
 * message in a toast.
 */
package zalsavel;

import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import rx.functions.Action1;

public final class LoginErrorToastHandler implements Action1 {
    private final LoginEmailActivity activity;

    public LoginErrorToastHandler(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        LoginEmailActivity activity = this.activity;
        Throwable error = (Throwable) o;
        LoginEmailActivity.logger.error(error, "Could not login via email");
        activity.hideProgress();
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, error.getMessage(), 0).show();
    }
}
