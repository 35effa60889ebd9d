/*
 * Runnable handed to the signup confirmation dialog. It makes the same dismissDialog call as
 * SignupCancelRunnable: -1 and an empty Serializable array.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.SignupActivity;

import java.io.Serializable;

final class SignupDismissRunnable implements Runnable {
    
    private final SignupActivity activity;

    SignupDismissRunnable(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissDialog(-1, new Serializable[0]);
    }
}
