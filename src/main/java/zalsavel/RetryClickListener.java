/*
 * Dialog click handler that forwards every click, whatever the button index, to
 * DialogHelper.onRetry with the Context captured by create().
 */
package zalsavel;

import android.content.Context;
import android.content.DialogInterface;

final class RetryClickListener implements android.content.DialogInterface.OnClickListener
{
    private final Context context;

    private RetryClickListener(Context context)
    {
        this.context = context;
    }

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static RetryClickListener create(Context context)
    {
        return new RetryClickListener(context);
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        DialogHelper.onRetry(context);
    }
}
