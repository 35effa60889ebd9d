/*
 * Dialog button listener that ignores which button was pressed and always routes the dialog to the
 * same static helper.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.newversion.NewVersionActivity;


/**
 * Holds no state, so one shared instance serves every dialog. The click only hands the dialog to
 * NewVersionActivity.dismissDialog.
 */
final class UnknownSourcesDismissListener implements DialogInterface.OnClickListener {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final UnknownSourcesDismissListener INSTANCE = new UnknownSourcesDismissListener();

    private UnknownSourcesDismissListener() {
    }

    public static UnknownSourcesDismissListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NewVersionActivity.dismissDialog(dialogInterface);
    }
}
