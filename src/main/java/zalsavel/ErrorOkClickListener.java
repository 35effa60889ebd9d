/*
 * Dialog button listener made by create for an NABErrorDialog; any click dismisses the dialog
 * interface it is handed.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.dialogs.NABErrorDialog;

/**
 * The button of NABErrorDialog: it only closes the dialog.
 */
public final class ErrorOkClickListener implements DialogInterface.OnClickListener {

    private final NABErrorDialog dialog;

    private ErrorOkClickListener(NABErrorDialog dialog) {
        this.dialog = dialog;
    }

    public static ErrorOkClickListener create(NABErrorDialog dialog) {
        return new ErrorOkClickListener(dialog);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Dismisses whatever dialog sent the click, whichever button was pressed.
        dialogInterface.dismiss();
    }
}
