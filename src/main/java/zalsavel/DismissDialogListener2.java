package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;


/**
 * Holds no state, so one shared instance serves every dialog. The click only hands the dialog to
 * NewVersionActivity.dismissDialog.
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    private static final DismissDialogListener2 INSTANCE = new DismissDialogListener2();

    private DismissDialogListener2() {
    }

    public static DismissDialogListener2 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NewVersionActivity.dismissDialog(dialogInterface);
    }
}
