/*
 * Stateless shared dialog button handler that passes the clicked dialog to
 * SettingsPersonalizeFragment's static dismissDialog, whichever button was pressed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

public final class PersonalizeDialogCancelListener implements DialogInterface.OnClickListener {
    private PersonalizeDialogCancelListener() {
    }

    /**
     * Created eagerly; getInstance always returns this object.
     */
    private static final PersonalizeDialogCancelListener instance = new PersonalizeDialogCancelListener();

    public static PersonalizeDialogCancelListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPersonalizeFragment.dismissDialog(dialog);
    }
}
