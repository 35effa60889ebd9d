/*
 * Callback bound to an email address. When it fires, it hides progress and shows the signup
 * confirmation dialog for that email, handing the dialog two runnables that each call the
 * activity's dismissDialog.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.SignupActivity;
import rx.functions.Action1;

public final class SignupStarter implements Action1 {
    
    private final SignupActivity activity;
    private final String email;

    public SignupStarter(SignupActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void call(Object x) {
        SignupActivity activity = this.activity;
        String email = this.email;
        // Progress is cleared first, so it is not left showing behind the confirmation dialog.
        activity.hideProgress();
        SignupCancelRunnable cancelRunnable = new SignupCancelRunnable(activity);
        SignupDismissRunnable dismissRunnable = new SignupDismissRunnable(activity);
        new SignupStartRunnable(activity);
        DialogUtils.showConfirmDialog(activity, email, cancelRunnable, dismissRunnable);
    }
}
