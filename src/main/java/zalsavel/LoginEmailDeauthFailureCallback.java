/*
 * Rx error callback for deauthorizing other devices. It logs out any signed-in Parse user, then
 * hides the progress indicator, shows a failure message and logs the failure.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import com.parse.ParseUser;
import rx.functions.Action1;

final class LoginEmailDeauthFailureCallback implements Action1 {
    private final LoginEmailActivity activity;

    LoginEmailDeauthFailureCallback(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        LoginEmailActivity activity = this.activity;
        // The logout runs even when the activity is finishing; only the UI and log steps below are
        // skipped in that case.
        if (ParseUser.getCurrentUser() != null) {
            activity.logout();
        }
        if (!activity.isFinishing()) {
            activity.hideProgress();
            activity.showErrorMessage(R.string.deauthorize_failed);
            LoginEmailActivity.logger.info("Failed to deauthorize other devices.");
        }
    }
}
