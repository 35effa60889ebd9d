/*
 * Click listener that dismisses the clicked dialog whichever button was pressed; it is built
 * through the static create factory, which binds it to a confirm dialog.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.dialogs.NABConfirmDialog;

public final class ConfirmDialogDismissListener implements DialogInterface.OnClickListener {

    private final NABConfirmDialog dialog;
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NABConfirmDialog confirmDialog = dialog;
        dialogInterface.dismiss();
    }

    private ConfirmDialogDismissListener(NABConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static ConfirmDialogDismissListener create(NABConfirmDialog dialog) {
        return new ConfirmDialogDismissListener(dialog);
    }
}
