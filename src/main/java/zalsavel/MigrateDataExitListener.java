/*
 * Hands the clicked dialog to the static MigrateDataSelectStorageFragment.dismissAlert.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;

/**
 * A single shared instance with no state: the cancel button of the migration confirmation. It
 * only closes the dialog; nothing is migrated.
 */
public final class MigrateDataExitListener implements DialogInterface.OnClickListener {
    /**
     * Created eagerly when the class loads; one instance can be shared because the listener has no
     * fields.
     */
    private static final MigrateDataExitListener instance = new MigrateDataExitListener();

    private MigrateDataExitListener() {
    }

    public static MigrateDataExitListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button wired to this listener behaves the same.
        MigrateDataSelectStorageFragment.dismissAlert(dialog);
    }
}
