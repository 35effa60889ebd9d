/*
 * Forwards clicks on the search header's delete-history button, which HeaderViewHolder wires up in
 * its constructor, to the OnHeaderClickListener that holder carries at click time.
 */
package zalsavel;

import android.view.View;


final class HeaderClickListener implements View.OnClickListener {
    private final SourceSearchAdapter.HeaderViewHolder holder;

    @Override
    public final void onClick(View view) {
        SourceSearchAdapter.HeaderViewHolder headerViewHolder = this.holder;
        // The listener is read from the holder on each click rather than captured, because
        // SourceSearchAdapter.bindFooter reassigns it on every bind. When it is null the click
        // does nothing.
        if (headerViewHolder.listener != null) {
            headerViewHolder.listener.onClick();
        }
    }

    private HeaderClickListener(SourceSearchAdapter.HeaderViewHolder headerViewHolder) {
        this.holder = headerViewHolder;
    }

    public static HeaderClickListener create(SourceSearchAdapter.HeaderViewHolder headerViewHolder) {
        return new HeaderClickListener(headerViewHolder);
    }
}
