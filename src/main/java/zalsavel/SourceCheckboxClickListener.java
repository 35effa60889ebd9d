/*
 * Click handler for a checkbox source row that opens the source info for the holder's source id
 * and name. It uses the context of the view captured at creation, not the view that was clicked.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceCheckboxViewHolder;

public final class SourceCheckboxClickListener implements View.OnClickListener {
    private final SourceCheckboxViewHolder holder;
    private final View view;

    @Override
    public final void onClick(View view) {

        SourceCheckboxViewHolder holder = this.holder;
        View view2 = this.view;

        // sourceItem is read at click time, so the row's current binding is used. If no source is
        // bound yet, nothing happens.
        if (holder.sourceItem != null) {
            SourceInfoNavigator.startSourceInfo(
                    view2.getContext(),
                    holder.sourceItem.sourceId,
                    holder.sourceItem.name
            );
        }
    }

    private SourceCheckboxClickListener(SourceCheckboxViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    public static SourceCheckboxClickListener create(SourceCheckboxViewHolder holder, View view) {
        return new SourceCheckboxClickListener(holder, view);
    }
}
