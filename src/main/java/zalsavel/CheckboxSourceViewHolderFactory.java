/*
 * Supplies the checkbox rows of the source list. The base factory picks a view type for each item
 * and calls these hooks, which inflate a spacer, a checkable group header or a checkbox source
 * row. The base createExplainHolder is kept, so explain items get no holder from this factory.
 */
package zalsavel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.CheckableHeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceCheckboxViewHolder;

public final class CheckboxSourceViewHolderFactory extends SourceViewHolderFactory {

    @Override
    protected final EmptyBindingHolder createSpacerHolder(LayoutInflater inflater, ViewGroup parent) {
        // Each inflate passes false for attachToRoot, so the RecyclerView attaches the row to
        // parent itself.
        return new EmptyBindingHolder(inflater.inflate(R.layout.item_spacer, parent, false));
    }

    @Override
    protected final ViewHolder<SourceListItem> createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CheckableHeaderViewHolder(inflater.inflate(R.layout.item_source_checkbox_parent, parent, false));
    }

    @Override
    protected final ViewHolder<SourceListItem> createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SourceCheckboxViewHolder(inflater.inflate(R.layout.item_source_checkbox_child, parent, false));
    }
}
