/*
 * Stateless dialog button handler, shared as one static instance, that hands the clicked dialog to
 * MangaDialogs.dismissDialog.
 */
package zalsavel;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {

    public static DialogDismissClickListener getInstance() {
        return INSTANCE;
    }

    /**
     * Set during class initialization, so getInstance never returns null even though it is
     * declared above.
     */
    private static final DialogDismissClickListener INSTANCE = new DialogDismissClickListener();

    private DialogDismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MangaDialogs.dismissDialog(dialog);
    }
}
