/*
 * Click handler for a radio source row that opens the source info for the holder's source id and
 * name. It uses the context of the view captured at creation rather than the view that was
 * clicked.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.select_source.adapter.SourceRadioButtonViewHolder;

public final class SourceRadioClickListener implements View.OnClickListener {
    private final SourceRadioButtonViewHolder holder;
    private final View view;

    @Override
    public final void onClick(View view) {

        SourceRadioButtonViewHolder holder = this.holder;
        View view2 = this.view;

        // sourceItem is read when the click happens, so the row's current binding decides the
        // source. A holder with no source bound does nothing.
        if (holder.sourceItem != null) {
            SourceInfoNavigator.startSourceInfo(
                    view2.getContext(),
                    holder.sourceItem.sourceId,
                    holder.sourceItem.name
            );
        }
    }

    private SourceRadioClickListener(SourceRadioButtonViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    public static SourceRadioClickListener create(SourceRadioButtonViewHolder holder, View view) {
        return new SourceRadioClickListener(holder, view);
    }
}
