/*
 * A Runnable that finishes SignupActivity with result -1 and an empty extras array, so no extra
 * values are sent back.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.SignupActivity;

import java.io.Serializable;

final class SignupStartRunnable implements Runnable {

    private final SignupActivity activity;

    SignupStartRunnable(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finishWithResult(-1, new Serializable[0]);
    }
}
