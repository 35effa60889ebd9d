/*
 * Shared, stateless click handler for dialog buttons that only dismisses the dialog, so one
 * instance can serve every button it is attached to.
 */
package zalsavel;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    private static final DismissDialogListener INSTANCE = new DismissDialogListener();

    private DismissDialogListener()
    {
    }

    public static DismissDialogListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
