package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


/**
 * Holds no state and ignores both the dialog and the button. Every click calls the static
 * MigrateDataSelectStorageFragment.doNothing.
 */
public final class ExitDialogListener2 implements DialogInterface.OnClickListener {
    private static final ExitDialogListener2 INSTANCE = new ExitDialogListener2();

    private ExitDialogListener2() {
    }

    public static ExitDialogListener2 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MigrateDataSelectStorageFragment.doNothing();
    }
}
