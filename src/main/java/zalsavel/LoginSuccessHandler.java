/*
 * Success callback for email login. Unless the activity is finishing, it hides progress, runs the
 * activity's checkSession and logs the successful device registration and login.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import rx.functions.Action1;

final class LoginSuccessHandler implements Action1 {
    
    private final LoginEmailActivity activity;

    LoginSuccessHandler(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        LoginEmailActivity activity = this.activity;
        // Skips all UI work on an activity that is already being torn down.
        if (activity.isFinishing()) {
            return;
        }
        activity.hideProgress();
        activity.checkSession();
        LoginEmailActivity.logger.info("Register device and login successfully!");
    }
}
