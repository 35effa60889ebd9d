/*
 * Dialog button handler that hands the clicked dialog to
 * MigrateDataSelectStorageFragment.dismissDialog. It holds no state, so one shared instance,
 * reached through getInstance because the constructor is private, serves every dialog.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


public final class CancelDialogListener implements DialogInterface.OnClickListener {
    private static final CancelDialogListener INSTANCE = new CancelDialogListener();

    private CancelDialogListener() {
    }

    public static CancelDialogListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so every button wired to this listener does the same thing.
        MigrateDataSelectStorageFragment.dismissDialog(dialogInterface);
    }
}
