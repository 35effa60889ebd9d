/*
 * Runnable that ends a LoginEmailActivity through finishWithResult with -1 and an empty
 * Serializable array.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

import java.io.Serializable;

/**
 * Closes the activity's dialog when run, passing -1 and no extra arguments.
 */
public final class LoginEmailConfirmOkRunnable implements Runnable {
    
    private final LoginEmailActivity activity;

    @Override
    public final void run() {
        // An empty array rather than null is passed as the extra arguments.
        activity.finishWithResult(-1, new Serializable[0]);
    }

    public LoginEmailConfirmOkRunnable(LoginEmailActivity activity) {
        this.activity = activity;
    }
}
