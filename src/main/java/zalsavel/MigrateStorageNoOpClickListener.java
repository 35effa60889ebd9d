/*
 * Dialog listener whose only action is the static doNothing call; getInstance returns the single
 * instance made when the class loads.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


/**
 * Holds no state and ignores both the dialog and the button. Every click calls the static
 * MigrateDataSelectStorageFragment.doNothing.
 */
public final class MigrateStorageNoOpClickListener implements DialogInterface.OnClickListener {
    private static final MigrateStorageNoOpClickListener INSTANCE = new MigrateStorageNoOpClickListener();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private MigrateStorageNoOpClickListener() {
    }

    public static MigrateStorageNoOpClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Neither argument is passed on, so every dialog and button using this listener leads to
        // the same call.
        MigrateDataSelectStorageFragment.doNothing();
    }
}
