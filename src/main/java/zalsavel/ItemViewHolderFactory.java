/*
 * Two-step contract: getItemViewType picks a type for each item and position, and createViewHolder
 * builds a holder for that type.
 */
package zalsavel;

import android.view.ViewGroup;

/**
 * Gives ItemAdapter the view type of each item and creates the holder for a view type.
 */
public interface ItemViewHolderFactory<T> {

    int getItemViewType(T item, int position);

    ViewHolder<T> createViewHolder(ViewGroup parent, int viewType);
}
