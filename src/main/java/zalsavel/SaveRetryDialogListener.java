/*
 * Dialog button listener that calls uploadProfile again with the first name, last name, username,
 * email and avatar it captured at creation, ignoring which dialog or button fired.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class SaveRetryDialogListener implements DialogInterface.OnClickListener {
    private final EditProfileActivity activity;
    private final String firstName;
    private final String lastName;
    private final String username;
    private final String email;
    /**
     * The avatar array is kept by reference, not copied.
     */
    private final byte[] avatar;

    private SaveRetryDialogListener(EditProfileActivity activity, String firstName, String lastName, String username, String email, byte[] avatar) {
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.email = email;
        this.avatar = avatar;
    }

    /**
     * Static factory over the private constructor. Values are fixed here, so later form edits are
     * not part of the retry.
     */
    public static SaveRetryDialogListener create(EditProfileActivity activity, String firstName, String lastName, String username, String email, byte[] avatar) {
        return new SaveRetryDialogListener(activity, firstName, lastName, username, email, avatar);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.uploadProfile(this.firstName, this.lastName, this.username, this.email, this.avatar);
    }
}
