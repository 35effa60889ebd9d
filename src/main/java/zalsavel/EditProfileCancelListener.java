/*
 * Dialog button handler that calls saveProfile on the edit-profile activity it was created for,
 * whatever button index it receives.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class EditProfileCancelListener implements DialogInterface.OnClickListener {
    private final EditProfileActivity activity;

    private EditProfileCancelListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.saveProfile();
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static EditProfileCancelListener create(EditProfileActivity activity) {
        return new EditProfileCancelListener(activity);
    }
}
