/*
 * Runs when the forgot-password dialog appears and sets PasswordResetClickListener directly on its
 * positive button. This is done in onShow because an AlertDialog's buttons exist only after it is
 * shown. A listener set directly on the button also keeps the dialog open when the email is
 * invalid.
 */
package zalsavel;

import android.content.DialogInterface;
import android.view.View;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import android.support.v7.app.AlertDialog;

public final class ResetDialogShowListener implements DialogInterface.OnShowListener {
    private final LoginEmailActivity activity;
    private final AlertDialog dialog;
    private final View view;

    private ResetDialogShowListener(LoginEmailActivity activity, AlertDialog dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    public static ResetDialogShowListener create(LoginEmailActivity activity, AlertDialog dialog, View view) {
        return new ResetDialogShowListener(activity, dialog, view);
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        this.dialog.getButton(-1).setOnClickListener(PasswordResetClickListener.create(this.activity, this.view));
    }
}
