/*
 * Supplies the radio-button rows of the source list. The base factory picks the view type and
 * calls these hooks to inflate a spacer, a plain group header or a radio source row. The base
 * createExplainHolder is kept, so explain items get a null holder.
 */
package zalsavel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.HeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceRadioButtonViewHolder;

public final class RadioSourceViewHolderFactory extends SourceViewHolderFactory {

    @Override
    protected final EmptyBindingHolder createSpacerHolder(LayoutInflater inflater, ViewGroup parent) {
        return new EmptyBindingHolder(inflater.inflate(R.layout.item_spacer, parent, false));
    }

    @Override
    protected final ViewHolder<SourceListItem> createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_source_header, parent, false));
    }

    @Override
    protected final ViewHolder<SourceListItem> createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        // Rows are inflated with attachToRoot false because the RecyclerView attaches them.
        return new SourceRadioButtonViewHolder(inflater.inflate(R.layout.item_source_radio, parent, false));
    }
}
