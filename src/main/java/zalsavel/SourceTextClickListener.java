/*
 * Click handler for a text source row that opens the source info for the holder's item id and
 * name, using the context of the view captured at creation.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceTextViewHolder;

public final class SourceTextClickListener implements View.OnClickListener {
    private final SourceTextViewHolder holder;
    private final View view;

    @Override
    public final void onClick(View view) {

        SourceTextViewHolder holder = this.holder;
        View view2 = this.view;

        // The holder's item is read at click time, so a recycled row opens the source it shows
        // now. If no item is bound, the click is ignored.
        if (holder.item != null) {
            SourceInfoNavigator.startSourceInfo(
                    view2.getContext(),
                    holder.item.sourceId,
                    holder.item.name
            );
        }
    }

    private SourceTextClickListener(SourceTextViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    public static SourceTextClickListener create(SourceTextViewHolder holder, View view) {
        return new SourceTextClickListener(holder, view);
    }
}
