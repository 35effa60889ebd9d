/*
 * Dialog button listener that either runs a supplied action or, when none was given, opens the
 * AboutRocksActivity screen from the stored context; instances are made only through create.
 */
package zalsavel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.earn_rocks.AboutRocksActivity;

final class AboutRocksClickListener
        implements DialogInterface.OnClickListener
{
    private final Context context;
    private final Runnable action;

    private AboutRocksClickListener(Runnable action, Context context)
    {
        this.action = action;
        this.context = context;
    }

    public static AboutRocksClickListener create(Runnable action, Context context)
    {
        return new AboutRocksClickListener(action, context);
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // A non-null action replaces the default navigation entirely;
        // DialogUtils.showDialogWithCount passes null, so its button opens the about screen.
        if (this.action != null)
        {
            this.action.run();
            return;
        }
        this.context.startActivity(new Intent(this.context, AboutRocksActivity.class));
    }
}
