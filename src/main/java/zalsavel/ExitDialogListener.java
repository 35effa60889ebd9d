/*
 * Click handler for the exit dialog's OK button: it dismisses the dialog, then closes the activity
 * with result code 100.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.Serializable;

final class ExitDialogListener implements DialogInterface.OnClickListener {

    private final BaseActivity activity;

    private ExitDialogListener(
            BaseActivity activity) {
        this.activity = activity;
    }

    public static ExitDialogListener create(
            BaseActivity activity) {
        return new ExitDialogListener(
                activity);
    }

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which) {
        dialog.dismiss();
        // Result code 100 with no extras, the same code MangaDialogs finishes with on its
        // unfavorite and delete paths.
        activity.finishWithResult(100, new Serializable[0]);
    }
}
