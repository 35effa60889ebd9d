/*
 * Runnable that moves focus to the login screen's email field and then shows the soft keyboard for
 * that same field.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

public final class LoginEmailFocusRunnable implements Runnable {
    private final LoginEmailActivity activity;

    public LoginEmailFocusRunnable(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LoginEmailActivity activity = this.activity;
        activity.mEmail.requestFocus();
        activity.showKeyboard(activity.mEmail);
    }
}
