package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

import java.io.Serializable;

/**
 * Closes the activity's dialog when run, passing -1 and no extra arguments.
 */
public final class LoginEmailDismissRunnable2 implements Runnable {
    
    private final LoginEmailActivity activity;

    @Override
    public final void run() {
        activity.finishWithResult(-1, new Serializable[0]);
    }

    public LoginEmailDismissRunnable2(LoginEmailActivity activity) {
        this.activity = activity;
    }
}
