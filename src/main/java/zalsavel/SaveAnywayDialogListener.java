/*
 * Dialog button listener that uploads the profile again with the stored names, username and
 * avatar. It puts an empty string in the slot that the other save listeners fill with the email.
 * SaveFailureHandler attaches it to the okay button of the invalid-invitation-code dialog.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

final class SaveAnywayDialogListener implements DialogInterface.OnClickListener {
    private final EditProfileActivity activity;
    private final String firstName;
    private final String lastName;
    private final String username;
    private final byte[] avatar;

    private SaveAnywayDialogListener(EditProfileActivity activity, String firstName, String lastName, String username, byte[] avatar) {
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.avatar = avatar;
    }

    public static SaveAnywayDialogListener create(EditProfileActivity activity, String firstName, String lastName, String username, byte[] avatar) {
        return new SaveAnywayDialogListener(activity, firstName, lastName, username, avatar);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The avatar array is passed on as is, without a copy, and the button index is ignored.
        this.activity.uploadProfile(this.firstName, this.lastName, this.username, "", this.avatar);
    }
}
