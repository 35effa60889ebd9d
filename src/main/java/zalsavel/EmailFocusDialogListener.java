/*
 * Dialog button listener that moves input focus to the email field of the edit-profile screen,
 * whichever button is pressed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class EmailFocusDialogListener implements DialogInterface.OnClickListener {
    private final EditProfileActivity activity;

    private EmailFocusDialogListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory over the private constructor; each call builds a new listener.
     */
    public static EmailFocusDialogListener create(EditProfileActivity activity) {
        return new EmailFocusDialogListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.mTxtEmail.requestFocus();
    }
}
