/*
 * Stateless shared dialog button handler: whichever button it is attached to, the dialog goes to
 * MigrateDataSelectStorageFragment's static dismissDialog.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;

public final class MigrateDataCancelListener implements DialogInterface.OnClickListener {
    private MigrateDataCancelListener() {
    }

    /**
     * Created eagerly at class load; getInstance always returns this one object.
     */
    private static final MigrateDataCancelListener instance = new MigrateDataCancelListener();

    public static MigrateDataCancelListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MigrateDataSelectStorageFragment.dismissDialog(dialog);
    }
}
