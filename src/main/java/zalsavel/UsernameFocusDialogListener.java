/*
 * Dialog button listener that moves input focus to the username field of the edit-profile screen,
 * whichever button is pressed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class UsernameFocusDialogListener implements DialogInterface.OnClickListener {
    private final EditProfileActivity activity;

    private UsernameFocusDialogListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory over the private constructor; each call builds a new listener.
     */
    public static UsernameFocusDialogListener create(EditProfileActivity activity) {
        return new UsernameFocusDialogListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.mTxtUsername.requestFocus();
    }
}
