/*
 * Dialog click handler that forwards every click, whatever the button index, to
 * DialogHelper.onDelete with the Context captured by create().
 */
package zalsavel;

import android.content.Context;
import android.content.DialogInterface;

final class DeleteClickListener implements android.content.DialogInterface.OnClickListener
{
    private final Context context;

    private DeleteClickListener(Context context)
    {
        this.context = context;
    }

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static DeleteClickListener create(Context context)
    {
        return new DeleteClickListener(context);
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        DialogHelper.onDelete(context);
    }
}
