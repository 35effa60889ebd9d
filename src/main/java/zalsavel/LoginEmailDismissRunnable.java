/*
 * Runnable that finishes the login screen with result code -1 (Activity.RESULT_OK) and no extra
 * values, the same as LoginEmailFinishRunnable does.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

import java.io.Serializable;

public final class LoginEmailDismissRunnable implements Runnable {
    private final LoginEmailActivity activity;

    public LoginEmailDismissRunnable(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finishWithResult(-1, new Serializable[0]);
    }
}
