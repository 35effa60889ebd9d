/*
 * Dialog button handler that opens EditProfileActivity in force-save mode from the captured drawer
 * activity.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.account.EditProfileActivity;

public final class EditProfileDialogListener implements DialogInterface.OnClickListener {

    private final BaseDrawerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseDrawerActivity activity = this.activity;
        // Started for a result with request code 1007, so the activity's result handling must
        // match that code. Which dialog button was pressed is not checked.
        activity.startActivityForResult(EditProfileActivity.createForceSaveIntent(activity, true), 1007);
    }

    private EditProfileDialogListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    public static EditProfileDialogListener create(BaseDrawerActivity activity) {
        return new EditProfileDialogListener(activity);
    }
}
