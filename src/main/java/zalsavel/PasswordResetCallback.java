/*
 * Parse callback for a password-reset request. It passes the resulting exception, which is null
 * when the request succeeded, to the login screen's handleForgotPasswordError, so that method
 * deals with both outcomes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import com.parse.ParseException;
import com.parse.RequestPasswordResetCallback;

final class PasswordResetCallback implements RequestPasswordResetCallback {
    private final LoginEmailActivity activity;

    private PasswordResetCallback(LoginEmailActivity activity) {
        this.activity = activity;
    }

    public static PasswordResetCallback create(LoginEmailActivity activity) {
        return new PasswordResetCallback(activity);
    }

    @Override
    public final void done(ParseException error) {
        this.activity.handleForgotPasswordError(error);
    }
}
