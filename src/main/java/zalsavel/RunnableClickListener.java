/*
 * Dialog button listener that runs the stored Runnable on click, or does nothing when it is null;
 * the dialog and button index are ignored.
 */
package zalsavel;

import android.content.DialogInterface;

final class RunnableClickListener
        implements DialogInterface.OnClickListener
{
    private final Runnable runnable;

    private RunnableClickListener(Runnable runnable)
    {
        this.runnable = runnable;
    }

    public static RunnableClickListener create(Runnable action)
    {
        return new RunnableClickListener(action);
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // DialogUtils.showConfirmDialog passes its runnable through unchecked, so this null check
        // is what makes a null action harmless.
        if (this.runnable != null) {
            this.runnable.run();
        }
    }
}
