/*
 * Supplies the text rows of the source list: a spacer, a plain header and a text source row.
 * Unlike the checkbox and radio factories, it also supplies an explain row for ExplainItem
 * entries. The base factory chooses which hook to call from each item's view type.
 */
package zalsavel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.HeaderViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceTextExplainViewHolder;
import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceTextViewHolder;

public final class TextSourceViewHolderFactory extends SourceViewHolderFactory {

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
        // attachToRoot is false so the RecyclerView adds the row itself.
        return new SourceTextViewHolder(inflater.inflate(R.layout.item_source_text, parent, false));
    }

    @Override
    protected final SourceTextExplainViewHolder createExplainHolder(LayoutInflater inflater, ViewGroup parent) {
        // This override is what lets view type 3 produce a holder; without it, explain items would
        // get the base's null.
        return new SourceTextExplainViewHolder(inflater.inflate(R.layout.item_description_text_source, parent, false));
    }
}
