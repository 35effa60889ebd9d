/*
 * View holder whose bind does nothing, for rows whose view needs no item data.
 */
package zalsavel;

import android.view.View;

public final class EmptyBindingHolder extends ViewHolder<Object>
{
    public EmptyBindingHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public final void bind(Object item)
    {
    }
}
