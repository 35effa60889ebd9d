package zalsavel;

import android.support.v7.widget.RecyclerView;

/**
 * Makes the view holders a DataAdapter shows its items in.
 */
public interface CellRenderer<T> {

    RecyclerView.ViewHolder createViewHolder();
}
