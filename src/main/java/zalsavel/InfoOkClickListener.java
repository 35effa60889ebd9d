/*
 * Click listener made through create for an NABInfoDialog; a click dismisses the dialog interface
 * it came from, whichever button was pressed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.dialogs.NABInfoDialog;

/**
 * The button of NABInfoDialog: it only closes the dialog.
 */
public final class InfoOkClickListener implements DialogInterface.OnClickListener {

    private final NABInfoDialog dialog;

    private InfoOkClickListener(NABInfoDialog dialog) {
        this.dialog = dialog;
    }

    public static InfoOkClickListener create(NABInfoDialog dialog) {
        return new InfoOkClickListener(dialog);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
