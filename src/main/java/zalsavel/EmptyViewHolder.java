/*
 * Abstract RecyclerView holder whose constructor passes null to the base class as its item view.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;

public abstract class EmptyViewHolder extends RecyclerView.ViewHolder
{
    protected EmptyViewHolder() {
        super(null);
    }
}
