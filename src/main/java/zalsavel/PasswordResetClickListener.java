/*
 * Positive-button handler for the forgot-password dialog. It reads and trims the entered email,
 * checks its format with a regular expression, and flags the email layout when the check fails. A
 * valid address shows progress and starts a background Parse password reset whose result goes to
 * PasswordResetCallback. It then dismisses the dialog if it is still showing.
 */
package zalsavel;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import com.parse.ParseUser;

final class PasswordResetClickListener implements View.OnClickListener {
    private final LoginEmailActivity activity;
    private final View view;

    private PasswordResetClickListener(LoginEmailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static PasswordResetClickListener create(LoginEmailActivity activity, View view) {
        return new PasswordResetClickListener(activity, view);
    }

    @Override
    public final void onClick(View v) {
        LoginEmailActivity activity = this.activity;
        View view = this.view;
        TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.layout_email);
        // Because the text is trimmed, surrounding spaces never cause a rejection.
        String email = ((EditText) view.findViewById(R.id.text_email)).getText().toString().trim();
        // Basic e-mail format check before asking for a reset
        boolean isValidEmail = email
                .matches("^[_A-Za-z0-9-+]+(?:\\.[a-zA-Z0-9+_-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        layout.setErrorEnabled(!isValidEmail);
        LoginEmailActivity.showFieldError(!isValidEmail, activity.getString(R.string.error_invalid_email), layout);
        if (isValidEmail) {
            activity.showProgress(0, R.string.please_wait_progress, false);
            ParseUser.requestPasswordResetInBackground(email, PasswordResetCallback.create(activity));
            // The null and isShowing checks let the reset proceed even when the dialog field is
            // unset or the dialog has already closed.
            if (activity.forgotPasswordDialog != null && activity.forgotPasswordDialog.isShowing()) {
                activity.forgotPasswordDialog.dismiss();
            }
        }
    }
}
