/*
 * Dialog button handler that calls the login activity's logout method, whatever button index is
 * passed. Instances come only from create, since the constructor is private.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

final class LoginEmailCancelListener implements DialogInterface.OnClickListener {
    private final LoginEmailActivity activity;

    private LoginEmailCancelListener(LoginEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.logout();
    }

    public static LoginEmailCancelListener create(LoginEmailActivity activity) {
        return new LoginEmailCancelListener(activity);
    }
}
