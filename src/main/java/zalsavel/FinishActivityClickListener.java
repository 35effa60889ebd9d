/*
 * Dialog button listener that always dismisses the clicked dialog and then finishes the stored
 * activity only when finishOnClick was true at creation.
 */
package zalsavel;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityClickListener
        implements DialogInterface.OnClickListener
{
    private final Activity activity;
    private final boolean finishOnClick;

    private FinishActivityClickListener(boolean finishOnClick, Activity activity)
    {
        this.finishOnClick = finishOnClick;
        this.activity = activity;
    }

    public static FinishActivityClickListener create(boolean finishOnClick, Activity activity)
    {
        return new FinishActivityClickListener(finishOnClick, activity);
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        boolean bool = this.finishOnClick;
        Activity activity1 = this.activity;
        // The dialog is dismissed first, so it is closed before the activity finishes; with
        // finishOnClick false the click only closes the dialog.
        paramDialogInterface.dismiss();
        if (bool) {
            activity1.finish();
        }
    }
}
