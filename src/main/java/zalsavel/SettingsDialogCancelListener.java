/*
 * Stateless shared dialog button handler that hands the dialog to SettingsFragment's static
 * dismissDialog, whichever button was pressed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

public final class SettingsDialogCancelListener implements DialogInterface.OnClickListener {
    private SettingsDialogCancelListener() {
    }

    /**
     * Created eagerly; getInstance always returns this object.
     */
    private static final SettingsDialogCancelListener instance = new SettingsDialogCancelListener();

    public static SettingsDialogCancelListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment.dismissDialog(dialog);
    }
}
