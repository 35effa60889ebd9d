/*
 * Click listener for a search footer's secondary area. It calls onSecondaryClick on the holder's
 * current listener and does nothing while the holder has none.
 */
package zalsavel;

import android.view.View;

final class SecondaryClickListener implements View.OnClickListener {
    private final MangaSearchAdapter.SearchItemViewHolder holder;

    @Override
    public final void onClick(View view) {
        // The field is read on every click, so a listener assigned after construction is picked
        // up.
        if(holder.listener != null) {
            holder.listener.onSecondaryClick();
        }

    }

    private SecondaryClickListener(MangaSearchAdapter.SearchItemViewHolder viewHolder) {
        holder = viewHolder;
    }

    public static SecondaryClickListener create(MangaSearchAdapter.SearchItemViewHolder viewHolder) {
        return new SecondaryClickListener(viewHolder);
    }
}
