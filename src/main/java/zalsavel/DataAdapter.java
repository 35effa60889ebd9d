/*
 * Adapts a DataSource to a RecyclerView. The item count and the view type come from the source, so
 * every position reports the same type. Each new holder comes from the CellRenderer without using
 * the parent or the type argument.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public final class DataAdapter<T> extends RecyclerView.Adapter
{
    DataSource<T> dataSource;
    CellRenderer<T> holderFactory;

    public DataAdapter(final DataSource<T> dataSource, final CellRenderer<T> holderFactory) {
        this.dataSource = dataSource;
        this.holderFactory = holderFactory;
    }
    
    @Override
    public final int getItemCount() {
        return this.dataSource.getCount();
    }
    
    @Override
    public final int getItemViewType(final int n) {
        return this.dataSource.getViewType();
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return this.holderFactory.createViewHolder();
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
    }
}
