/*
 * Generic base for list holders. A subclass receives its item view in the constructor, and bind
 * can be called again each time the recycled holder shows another item.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder that binds one data item of type T to its view.
 */
public abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the given item in this holder's view.
     */
    public abstract void bind(T data);
}
