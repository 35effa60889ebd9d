/*
 * Maps source-list items to RecyclerView view types and builds one holder per type, leaving the
 * layouts to subclasses. getItemViewType returns 1 for SourceGroup, 2 for SourceItem, 3 for
 * ExplainItem and 0 for anything else. createViewHolder sends each number to the matching create
 * hook, so the two methods must stay in step.
 */
package zalsavel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceTextExplainViewHolder;

public abstract class SourceViewHolderFactory implements ItemViewHolderFactory {

    @Override
    public final int getItemViewType(Object object, int position) {
        SourceListItem item = (SourceListItem) object;

        if (item instanceof SourceGroup) {
            return 1;
        } else if (item instanceof SourceItem) {
            return 2;
        } else if (item instanceof ExplainItem) {
            return 3;
        }

        // Every other item, SpacerItem included, falls to 0 and gets the spacer holder.
        return 0;
    }

    @Override @SuppressWarnings("unchecked")
    public final ViewHolder<SourceListItem> createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewHolder<SourceListItem> holder = null;
        // A view type outside 0 to 3 leaves holder null.
        switch (viewType) {
            case 0:
                holder = (ViewHolder) createSpacerHolder(inflater, parent);
                break;
            case 1: // Group/Header
                holder = createHeaderHolder(inflater, parent);
                break;
            case 2: // Item
                holder = createItemHolder(inflater, parent);
                break;
            case 3: // Explain
                holder = (ViewHolder) createExplainHolder(inflater, parent);
                break;
        }

        return holder;
    }

    /**
     * By default this returns null. TextSourceViewHolderFactory overrides it, while the checkbox
     * and radio factories keep the null.
     */
    protected SourceTextExplainViewHolder createExplainHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    protected abstract EmptyBindingHolder createSpacerHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract ViewHolder<SourceListItem> createHeaderHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract ViewHolder<SourceListItem> createItemHolder(LayoutInflater inflater, ViewGroup parent);
}
