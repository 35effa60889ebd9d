/*
 * Backs a RecyclerView with a list of items. View types and holder creation are delegated to an
 * ItemViewHolderFactory, which decides the type from each item, and RecyclerView passes that same
 * type back to onCreateViewHolder. Binding hands the item at a position to the holder's bind
 * method.
 */
package zalsavel;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter used by view to populate items.
 */
public class ItemAdapter<T> extends RecyclerView.Adapter
{

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Unchecked cast: every holder must be a ViewHolder<T>, which holds as long as the factory
        // creates all of them.
        bindItem((ViewHolder<T>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.createViewHolder(parent, viewType);
    }

    /**
     * Public and replaceable; after changing the list the caller must notify the adapter, or
     * RecyclerView keeps its old item count.
     */
    public List<T> items;

    private ItemViewHolderFactory<T> viewHolderFactory;

    /**
     * Adapter constructor
     *
     * @param viewHolderFactory factory used to create view holders.
     * @param items             data the view will fill items with.
     */
    public ItemAdapter(ItemViewHolderFactory<T> viewHolderFactory, List<T> items)
    {
        this.items = items;
        this.viewHolderFactory = viewHolderFactory;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#getItemViewType(
     * int)
     */
    @Override
    public int getItemViewType(int position)
    {
        return viewHolderFactory.getItemViewType(items.get(position), position);
    }

    /**
     * Binds the view with a new item.
     *
     * @param itemViewHolder the view holder
     * @param i              position of the item
     */
    public void bindItem(ViewHolder<T> itemViewHolder, int i)
    {
        itemViewHolder.bind(items.get(i));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#
     * getItemCount()
     */
    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so RecyclerView asks for no positions and getItemViewType
        // and bindItem never index it.
        if (items != null)
        {
            return items.size();
        } else
        {
            return 0;
        }
    }
}
