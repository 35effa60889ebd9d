/*
 * Rx success callback for deauthorizing other devices. Unless the activity is already finishing,
 * it hides the progress indicator, runs checkSession on the login screen and logs the success.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import rx.functions.Action1;

final class LoginEmailDeauthSuccessCallback implements Action1 {
    private final LoginEmailActivity activity;

    LoginEmailDeauthSuccessCallback(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object result) {
        LoginEmailActivity activity = this.activity;
        if (!activity.isFinishing()) {
            activity.hideProgress();
            activity.checkSession();
            LoginEmailActivity.logger.info("Deauthorize and login successfully!");
        }
    }
}
