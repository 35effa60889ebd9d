/*
 * Dialog button listener built through create(context). Any click, whichever button index it
 * reports, calls DialogHelper.onLogout with the stored context.
 */
package zalsavel;

import android.content.Context;
import android.content.DialogInterface;

final class RateNeverClickListener implements android.content.DialogInterface.OnClickListener
{
    private final Context context;

    private RateNeverClickListener(Context context)
    {
        this.context = context;
    }

    public static RateNeverClickListener create(Context context)
    {
        return new RateNeverClickListener(context);
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        DialogHelper.onLogout(context);
    }
}
