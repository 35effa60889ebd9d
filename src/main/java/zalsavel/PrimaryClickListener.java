/*
 * Click listener for a search footer's main container. It forwards each click to onPrimaryClick on
 * the holder's current ItemClickListener and does nothing while none is set.
 */
package zalsavel;

import android.view.View;

final class PrimaryClickListener implements View.OnClickListener {
    private final MangaSearchAdapter.SearchItemViewHolder holder;

    private PrimaryClickListener(MangaSearchAdapter.SearchItemViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    public static PrimaryClickListener create(MangaSearchAdapter.SearchItemViewHolder viewHolder) {
        return new PrimaryClickListener(viewHolder);
    }

    @Override
    public final void onClick(View view) {
        // The listener is read from the holder on each click, so one assigned after creation is
        // still used.
        if (this.holder.listener != null) {
            this.holder.listener.onPrimaryClick();
        }
    }
}
