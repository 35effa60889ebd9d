package zalsavel;

import android.content.DialogInterface;

/**
 * Shared singleton. It ignores which button was pressed and passes only the dialog to
 * MangaDialogs.dismissDialog.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    private static final DialogDismissListener INSTANCE = new DialogDismissListener();

    public static DialogDismissListener getInstance() {
        return INSTANCE;
    }

    private DialogDismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MangaDialogs.dismissDialog(dialog);
    }
}
