/*
 * Dialog button listener built through the static create factory. Any button press on its dialog
 * calls the activity's cancelDialog, whichever button was pressed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    
    private final ManageAccountActivity activity;

    private DialogCancelListener(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.cancelDialog();
    }

    public static DialogCancelListener create(ManageAccountActivity activity) {
        return new DialogCancelListener(activity);
    }
}
