/*
 * Rx error action for email login. Once the activity is finishing it does nothing; otherwise it
 * hides progress. A ServiceException with a current Parse user opens a dialog that offers to
 * attach the entered email, with confirm and cancel listeners on its buttons. A ServiceException
 * with no current user ends silently. Any other error shows the login error message and logs the
 * user out.
 */
package zalsavel;

import android.support.v7.app.AlertDialog;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import com.parse.ParseUser;
import rx.functions.Action1;

final class LoginErrorDialogHandler implements Action1 {

    private final LoginEmailActivity activity;
    private final String email;

    LoginErrorDialogHandler(LoginEmailActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void call(Object o) {
        LoginEmailActivity activity = this.activity;
        String email = this.email;
        Throwable error = (Throwable) o;
        // Returning early means no dialog is built on an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        activity.hideProgress();
        if (error instanceof ServiceException) {
            if (ParseUser.getCurrentUser() != null) {
                new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(R.string.title_attach_email)
                        .setMessage(R.string.message_attach_email)
                        .setPositiveButton(R.string.button_yes, LoginEmailConfirmListener.create(activity, email))
                        .setNegativeButton(R.string.button_no, LoginEmailCancelListener.create(activity))
                        .setCancelable(true)
                        .create()
                        .show();
            }
            return;
        }
        activity.showErrorMessage(R.string.error_account_login);
        activity.logout();
    }
}
