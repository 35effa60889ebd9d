/*
 * Adapts a Runnable to a dialog click, as for Skip on the rock-fail dialog. The dialog and the
 * which value are ignored, and the Runnable runs.
 */
package zalsavel;

import android.content.DialogInterface;

final class RunnableDialogListener implements DialogInterface.OnClickListener {

    private final Runnable runnable;

    private RunnableDialogListener(
            Runnable runnable) {
        this.runnable = runnable;
    }

    public static RunnableDialogListener create(
            Runnable runnable) {
        return new RunnableDialogListener(
                runnable);
    }

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which) {
        runnable.run();
    }
}
