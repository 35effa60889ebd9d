/*
 * Error callback for signup that hides progress, logs the Parse error code and shows one of two
 * alert dialogs. One dialog covers a username or email that is already taken, and the other covers
 * every other code. Both dialogs use the AppCompat light alert theme and are cancelable. Each has
 * a single positive button with no listener, so pressing it only closes the dialog.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.SignupActivity;
import com.parse.ParseException;
import rx.functions.Action1;
import android.support.v7.app.AlertDialog;

public final class SignupErrorHandler implements Action1 {
    
    private final SignupActivity activity;

    public SignupErrorHandler(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        SignupActivity activity = this.activity;
        Throwable e = (Throwable) x;
        activity.hideProgress();
        // The error must be a ParseException, because its code decides which dialog appears.
        int exceptionCode = ((ParseException) e).getCode();
        SignupActivity.logger.error(e, "signup fail: %s", exceptionCode);
        if (exceptionCode == ParseException.USERNAME_TAKEN || exceptionCode == ParseException.EMAIL_TAKEN) {
            new AlertDialog.Builder(activity,
                    com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(0x7f07017e)
                            .setMessage(0x7f07017d)
                            .setCancelable(true)
                            .setPositiveButton(0x7f0700c8, null)
                            .show();
        } else {
            new AlertDialog.Builder(activity,
                    com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(0x7f0700bc)
                        .setMessage(0x7f0702e7)
                        .setCancelable(true)
                        .setPositiveButton(0x7f0700c8, null)
                            .show();
        }
    }
}
